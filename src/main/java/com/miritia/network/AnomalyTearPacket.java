/*
 * Carries a tick count from server to client. On arrival, FlashframeHandler.startTear receives the
 * count on the client's main thread.
 */
package com.miritia.network;

import com.miritia.client.FlashframeHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AnomalyTearPacket {
    private final int ticks;

    public AnomalyTearPacket(int ticks) {
        this.ticks = ticks;
    }

    public AnomalyTearPacket(FriendlyByteBuf buf) {
        // Reads the count in the same form toBytes writes it, so the two must change together.
        this.ticks = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(ticks);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The tear lasts the given number of client ticks.
        context.enqueueWork(() -> FlashframeHandler.startTear(ticks));
        // true marks the message handled. The tear itself starts later, when the queued task runs.
        return true;
    }
}
