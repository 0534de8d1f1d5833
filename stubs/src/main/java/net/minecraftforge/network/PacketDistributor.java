// Stand-in of the host (Minecraft 1.20.1 / Forge 47): who a message goes to.
package net.minecraftforge.network;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * This stub defines only the PLAYER target. Forge's PacketDistributor also has ALL, DIMENSION,
     * NEAR, SERVER and other targets.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public record PacketTarget(Consumer<Packet<?>> sender) {}

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(packet -> ((ServerPlayer) target.get()).f_8906_.m_9829_(packet));
    }
}
