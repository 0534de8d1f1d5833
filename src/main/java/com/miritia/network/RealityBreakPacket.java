/*
 * Carries an on/off flag from server to client. There, RealityBreakClientHandler starts the effect
 * for true and stops it for false, on the client's main thread.
 */
package com.miritia.network;

import com.miritia.client.RealityBreakClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RealityBreakPacket {
    private final boolean active;

    public RealityBreakPacket(boolean active) {
        this.active = active;
    }

    public RealityBreakPacket(FriendlyByteBuf buf) {
        this.active = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The branch is inside the queued task, so both startEffect and stopEffect run on the main
        // thread rather than the network thread.
        context.enqueueWork(() -> {
            if (active) {
                RealityBreakClientHandler.startEffect();
            } else {
                RealityBreakClientHandler.stopEffect();
            }
        });
        return true;
    }
}
