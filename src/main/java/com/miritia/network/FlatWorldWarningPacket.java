/*
 * Sends an empty signal to the client. On arrival, FlatWorldWarningScreen.open is queued onto the
 * client's main thread.
 */
package com.miritia.network;

import com.miritia.client.FlatWorldWarningScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class FlatWorldWarningPacket {

    public FlatWorldWarningPacket() {
    }

    /**
     * The message has no fields, so nothing is read.
     */
    public FlatWorldWarningPacket(FriendlyByteBuf buf) {
    }

    /**
     * Writes nothing, matching the empty decoding constructor; the message's id alone tells the
     * client to open the screen.
     */
    public void toBytes(FriendlyByteBuf buf) {
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(FlatWorldWarningScreen::open);
        return true;
    }
}
