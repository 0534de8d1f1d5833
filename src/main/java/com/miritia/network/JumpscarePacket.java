package com.miritia.network;

import com.miritia.client.JumpscareHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class JumpscarePacket {
    private final String type;

    public JumpscarePacket(String type) {
        this.type = type;
    }

    public JumpscarePacket(FriendlyByteBuf buf) {
        this.type = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(type);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The type picks the overlay or the system scare step; unknown types are left to the handler.
        context.enqueueWork(() -> JumpscareHandler.triggerJumpscare(type));
        return true;
    }
}
