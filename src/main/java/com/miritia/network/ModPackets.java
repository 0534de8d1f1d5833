package com.miritia.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public class ModPackets {
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel INSTANCE;

    /**
     * Called once from UnknownHostMod.commonSetup. Every message is clientbound; the index of each
     * is its place in this list, so client and server must register them in the same order.
     */
    public static void register() {
        SimpleChannel channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("unknownhost", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);
        int id = 0;
        channel.registerMessage(id++, AnomalyFlashPacket.class, AnomalyFlashPacket::toBytes, AnomalyFlashPacket::new, AnomalyFlashPacket::handle);
        channel.registerMessage(id++, CameraLockPacket.class, CameraLockPacket::toBytes, CameraLockPacket::new, CameraLockPacket::handle);
        channel.registerMessage(id++, ColorInversionPacket.class, ColorInversionPacket::toBytes, ColorInversionPacket::new, ColorInversionPacket::handle);
        channel.registerMessage(id++, JumpscarePacket.class, JumpscarePacket::toBytes, JumpscarePacket::new, JumpscarePacket::handle);
        channel.registerMessage(id++, GiantHeadPacket.class, GiantHeadPacket::toBytes, GiantHeadPacket::new, GiantHeadPacket::handle);
        channel.registerMessage(id++, RealityBreakPacket.class, RealityBreakPacket::toBytes, RealityBreakPacket::new, RealityBreakPacket::handle);
        channel.registerMessage(id++, FlatWorldWarningPacket.class, FlatWorldWarningPacket::toBytes, FlatWorldWarningPacket::new, FlatWorldWarningPacket::handle);
        channel.registerMessage(id++, AnomalyTearPacket.class, AnomalyTearPacket::toBytes, AnomalyTearPacket::new, AnomalyTearPacket::handle);
        INSTANCE = channel;
    }

    /**
     * Sends one message to that player's client. A player whose connection has no client (the
     * Host figures) receives nothing.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
