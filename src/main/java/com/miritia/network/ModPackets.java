/*
 * Owns the mod's one network channel. register builds it and adds eight clientbound message types,
 * each with its encoder, decoding constructor and handler. sendToPlayer then pushes one message to
 * one player's client. The channel sits in a static field that only register sets, so register
 * must run before any send.
 */
package com.miritia.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModPackets {
    /**
     * Both sides compare this string with equals, and a peer reporting another value is refused. A
     * wire-format change that keeps this value lets old and new peers connect and then misread
     * each other's messages.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel INSTANCE;

    /**
     * Called once from UnknownHostMod.commonSetup. Every message is clientbound; the index of each
     * is its place in this list, so client and server must register them in the same order.
     */
    public static void register() {
        SimpleChannel channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("unknownhost", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);
        // id++ hands out 0 to 7 in line order. Moving AnomalyTearPacket to the top, for example,
        // would make it 0 and shift AnomalyFlashPacket to 1.
        int id = 0;
        // handle runs on the network thread. This is why handlers such as AnomalyTearPacket's move
        // their client work onto the main thread with enqueueWork.
        channel.messageBuilder(AnomalyFlashPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(AnomalyFlashPacket::toBytes).decoder(AnomalyFlashPacket::new).consumerNetworkThread(AnomalyFlashPacket::handle).add();
        channel.messageBuilder(CameraLockPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(CameraLockPacket::toBytes).decoder(CameraLockPacket::new).consumerNetworkThread(CameraLockPacket::handle).add();
        channel.messageBuilder(ColorInversionPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(ColorInversionPacket::toBytes).decoder(ColorInversionPacket::new).consumerNetworkThread(ColorInversionPacket::handle).add();
        channel.messageBuilder(JumpscarePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(JumpscarePacket::toBytes).decoder(JumpscarePacket::new).consumerNetworkThread(JumpscarePacket::handle).add();
        channel.messageBuilder(GiantHeadPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(GiantHeadPacket::toBytes).decoder(GiantHeadPacket::new).consumerNetworkThread(GiantHeadPacket::handle).add();
        channel.messageBuilder(RealityBreakPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(RealityBreakPacket::toBytes).decoder(RealityBreakPacket::new).consumerNetworkThread(RealityBreakPacket::handle).add();
        channel.messageBuilder(FlatWorldWarningPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(FlatWorldWarningPacket::toBytes).decoder(FlatWorldWarningPacket::new).consumerNetworkThread(FlatWorldWarningPacket::handle).add();
        channel.messageBuilder(AnomalyTearPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(AnomalyTearPacket::toBytes).decoder(AnomalyTearPacket::new).consumerNetworkThread(AnomalyTearPacket::handle).add();
        // The field is set only after all eight messages are added, so it never holds a channel
        // missing some of them.
        INSTANCE = channel;
    }

    /**
     * Sends one message to that player's client. A player whose connection has no client (the
     * Host figures) receives nothing.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // INSTANCE is null until register has run, so a call made before then throws
        // NullPointerException.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
