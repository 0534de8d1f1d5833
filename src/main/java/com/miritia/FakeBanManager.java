package com.miritia;

import com.miritia.network.JumpscarePacket;
import com.miritia.network.ModPackets;

import net.minecraft.server.level.ServerPlayer;

/**
 * Sends one player a JumpscarePacket keyed "fake_ban" through ModPackets so their client shows
 * that screen, logging before and after. Any exception is caught and printed, so the caller never
 * sees the send fail.
 */
public class FakeBanManager {
    
    public static void startFakeBan(ServerPlayer player) {
        try {
            System.out.println("[Unknown Host] Starting fake ban for " + player.m_7755_().getString());
            
            // Send fake ban screen packet to client
            ModPackets.sendToPlayer(
                new JumpscarePacket("fake_ban"),
                player
            );
            
            System.out.println("[Unknown Host] Fake ban screen sent!");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error starting fake ban:");
            e.printStackTrace();
        }
    }
}
