// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a connection: packets sent on it reach the client behind it, if there is one.
package net.minecraft.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    /** Where sent packets go: the client's queue, set by the launcher for the logged-in player; null when no client is behind it. */
    public Consumer<Object> standinClient;

    /** The flow only names the side that receives; what matters here is whether a client is behind it. */
    public Connection(PacketFlow receiving) {}

    /** Sends a vanilla packet or a mod channel message; dropped when no client is behind this connection. */
    public void standinSend(Object message) { if (standinClient != null) standinClient.accept(message); }
}
