/*
 * Carries one on/off flag from server to client. GiantHeadHandler.handlePacket receives it on the
 * client's main thread.
 */
package com.miritia.network;

import com.miritia.client.GiantHeadHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class GiantHeadPacket {
    private final boolean active;

    public GiantHeadPacket(boolean active) {
        this.active = active;
    }

    public GiantHeadPacket(FriendlyByteBuf buf) {
        // Reads the single boolean that toBytes writes, so that field is the entire wire format.
        this.active = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // true starts the client's head effect, false ends it.
        context.enqueueWork(() -> GiantHeadHandler.handlePacket(active));
        return true;
    }
}
