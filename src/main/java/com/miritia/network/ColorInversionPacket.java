/*
 * Sends a colour inversion on/off flag and a duration to the client, where handle queues
 * ColorInversionHandler.handlePacket on the network context's work queue.
 */
package com.miritia.network;

import com.miritia.client.ColorInversionHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ColorInversionPacket {

    private final boolean enabled;
    private final int duration;

    public ColorInversionPacket(boolean enabled, int duration) {
        this.enabled = enabled;
        this.duration = duration;
    }

    /**
     * Reads the boolean and then the four-byte int, matching the write order in toBytes; changing
     * the order on one side alone misreads the buffer.
     */
    public ColorInversionPacket(FriendlyByteBuf buffer) {
        this.enabled = buffer.readBoolean();
        this.duration = buffer.readInt();
    }

    public void toBytes(FriendlyByteBuf buffer) {
        buffer.writeBoolean(enabled);
        buffer.writeInt(duration);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ColorInversionHandler.handlePacket(enabled, duration));
        return true;
    }
}
