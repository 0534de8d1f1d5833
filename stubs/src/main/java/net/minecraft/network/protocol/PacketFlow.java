// Stand-in of the host (Minecraft 1.20.1 / Forge 47): which side receives a connection's packets.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
