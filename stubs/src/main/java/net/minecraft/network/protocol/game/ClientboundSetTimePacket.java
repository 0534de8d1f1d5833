// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the game time and day time the client shows.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<ClientGamePacketListener> {
    private final long dayTime;
    private final boolean daylightCycle;

    public ClientboundSetTimePacket(long gameTime, long dayTime, boolean daylightCycle) {
        this.dayTime = dayTime; this.daylightCycle = daylightCycle;
    }

    public long getDayTime() { return dayTime; }
    /** false: the client's day time stays where it is put until the next time packet. */
    public boolean daylightCycle() { return daylightCycle; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handleSetTime(this); }
}
