package com.miritia;

import com.miritia.network.JumpscarePacket;
import com.miritia.network.ModPackets;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Manages the look-behind mechanic. If the player looks toward Host13's position
 * within 30 seconds of the event starting, a jumpscare is triggered.
 */
public class LookBehindManager {

    /**
     * One entry per player UUID; an entry leaves on expiry or through the cleanup timer after a
     * jumpscare.
     */
    private static final Map<UUID, LookBehindData> activeLookBehinds = new HashMap<>();
    /** One daemon thread for every cleanup; each task hands its work to the server thread. */
    private static final Timer TIMER = new Timer(true);
    
    public static class LookBehindData {
        public Vec3 hostPosition;
        public ServerPlayer hostEntity;
        public int ticksActive = 0;
        public boolean jumpscareTriggered = false;
        public static final int MAX_TICKS = 30 * 20; // 30 seconds
        
        public LookBehindData(Vec3 hostPosition, ServerPlayer hostEntity) {
            this.hostPosition = hostPosition;
            this.hostEntity = hostEntity;
        }
    }

    /**
     * Start a look-behind event for the player
     */
    public static void startLookBehind(ServerPlayer player, Vec3 hostPosition, ServerPlayer hostEntity) {
        // Starting again for the same player replaces the old entry, which resets ticksActive and
        // jumpscareTriggered.
        activeLookBehinds.put(player.m_20148_(), new LookBehindData(hostPosition, hostEntity));
        System.out.println("[Unknown Host] Look behind started for " + player.m_7755_().getString());
    }

    /**
     * Update look-behind state
     * Check if player is looking at the host and trigger jumpscare as soon as they do
     */
    public static void tick(ServerPlayer player) {
        UUID playerUUID = player.m_20148_();
        LookBehindData data = activeLookBehinds.get(playerUUID);
        
        if (data == null) return;
        
        // Counted before the expiry check, so the look test runs on calls 1 to 600 and the entry
        // is removed on call 601.
        data.ticksActive++;
        
        // Check if look-behind has expired
        if (data.ticksActive > LookBehindData.MAX_TICKS) {
            activeLookBehinds.remove(playerUUID);
            System.out.println("[Unknown Host] Look behind expired for " + player.m_7755_().getString());
            return;
        }
        
        // If already triggered, don't do anything else
        if (data.jumpscareTriggered) {
            // After a jumpscare the entry stays until expiry or the 3000 ms cleanup, so isActive
            // stays true meanwhile and no second jumpscare fires.
            return;
        }
        
        // Check if player is looking at the host position
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        Vec3 toHost = data.hostPosition.m_82546_(eyePos).m_82541_();
        
        // Dot product to check if looking at host (threshold ~0.9 means looking in that direction)
        double dotProduct = lookVec.m_82526_(toHost);
        
        // If player is looking at the host (dot > 0.9 means roughly within 25 degrees)
        if (dotProduct > 0.9) {
            // Mark as triggered to prevent multiple jumpscares
            if (data.jumpscareTriggered) {
                return; // Already triggered for this player
            }
            data.jumpscareTriggered = true;
            
            System.out.println("[Unknown Host] Player looked at Host13! Triggering jumpscare!");
            
            // Send jumpscare packet to client
            ModPackets.sendToPlayer(new JumpscarePacket("asset3"), player);
            
            // Remove the host entity first
            if (data.hostEntity != null && !data.hostEntity.m_213877_()) {
                data.hostEntity.m_146870_();
                player.f_8906_.m_9829_(new ClientboundPlayerInfoRemovePacket(List.of(data.hostEntity.m_20148_())));
            }
            
            // Schedule cleanup after 3 seconds (for the jumpscare image to show)
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Clean up on the server thread, unless a new look-behind has replaced this one
                    player.m_20194_().execute(() -> activeLookBehinds.remove(playerUUID, data));
                }
            }, 3000); // 3 seconds
        }
    }

    /**
     * Check if player has an active look-behind
     */
    public static boolean isActive(UUID playerUUID) {
        return activeLookBehinds.containsKey(playerUUID);
    }
}
