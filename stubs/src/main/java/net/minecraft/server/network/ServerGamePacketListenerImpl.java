// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a player's server-side connection: sends packets to its client (if any), teleports, disconnects.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Perceived;

public class ServerGamePacketListenerImpl {
    public final Connection connection;
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server; this.connection = connection; this.player = player;
    }

    public void m_9829_(Packet<?> packet) { connection.standinSend(packet); } // send

    public void m_9774_(double x, double y, double z, float yaw, float pitch) { player.m_8999_(player.m_284548_(), x, y, z, yaw, pitch); } // teleport

    /** disconnect: the client is told at once and the connection closes; the server logs the player out on its thread. */
    public void m_9942_(Component reason) {
        if (connection.standinClient != null) Perceived.print("kick", reason.getString());
        connection.standinClient = null;
        server.execute(() -> server.m_6846_().remove(player));
    }
}
