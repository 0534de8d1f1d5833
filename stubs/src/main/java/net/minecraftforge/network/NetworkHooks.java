// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the spawn packet of a mod entity.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    /** Client and server share the entity objects here, so the packet only names the entity. */
    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
        @Override
        public void handle(ClientGamePacketListener listener) {} // the entity is already in the client's view of the level
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new SpawnEntity(entity); }
}
