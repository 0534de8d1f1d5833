/*
 * Places a Host13 player entity on the surface 15 to 25 blocks from a player, keeps it facing
 * them, and makes it scream and burst into particles once they come within 3 blocks of its spawn
 * point. startStandingHost builds the host and records a StandingHostData under the player's UUID.
 * The caller must run tick for that player on every server tick; it counts the 30-second lifetime,
 * turns the host and checks the distance. After the explosion the entry stays for about one
 * second, keeping isActive true, until a Timer task hands its removal to the server thread.
 */
package com.miritia;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class StandingHostManager {
    /**
     * One entry per player UUID; startStandingHost removes an earlier host before storing a new
     * one, so two are never tracked for the same player.
     */
    private static final Map<UUID, StandingHostData> activeStandingHosts = new HashMap<>();
    /** One daemon thread for every cleanup; each task hands its work to the server thread. */
    private static final Timer TIMER = new Timer(true);
    private static final String HOST_NAME = "Host13";
    
    /**
     * hostPosition is the spawn point, and the explosion distance is measured against it rather
     * than against the entity's live position.
     */
    public static class StandingHostData {
        public ServerPlayer hostEntity;
        public Vec3 hostPosition;
        /**
         * Incremented by tick; removal happens on the call where it first exceeds MAX_TICKS (600),
         * which is the 601st call.
         */
        public int ticksActive = 0;
        /**
         * Set once by explodeHost; after that, tick stops turning the host and checking distance
         * but keeps counting toward expiry.
         */
        public boolean exploded = false;
        
        public static final int MAX_TICKS = 30 * 20; // 30 seconds
        public static final double EXPLODE_DISTANCE = 3.0;
        
        public StandingHostData(ServerPlayer hostEntity, Vec3 hostPosition) {
            this.hostEntity = hostEntity;
            this.hostPosition = hostPosition;
        }
    }
    
    /**
     * An exception is printed and swallowed; if it occurs before the final put, no new entry is
     * recorded, and an earlier host may already have been removed.
     */
    public static void startStandingHost(ServerPlayer player) {
        try {
            ServerLevel level = player.m_284548_();
            RandomSource random = level.f_46441_;
            
            System.out.println("[Unknown Host] Starting Standing Host13 for " + player.m_7755_().getString());
            
            // Find spawn position 15-25 blocks away
            double angle = random.m_188500_() * 2 * Math.PI;
            // Angle is a draw times 2π radians around the player; a distance draw of 0.3 gives 15
            // + 3 = 18 blocks.
            double distance = 15 + (random.m_188500_() * 10);
            
            Vec3 playerPos = player.m_20182_();
            Vec3 spawnPos = new Vec3(
                playerPos.f_82479_ + Math.cos(angle) * distance,
                playerPos.f_82480_,
                playerPos.f_82481_ + Math.sin(angle) * distance
            );
            
            // Find ground level at spawn position
            int groundY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, (int)Math.floor(spawnPos.f_82479_), (int)Math.floor(spawnPos.f_82481_));
            // Y is replaced by the surface height at that column, while X and Z keep their
            // fractional parts. Flooring picks the column the point is in, so x = -3.7 samples
            // column -4.
            spawnPos = new Vec3(spawnPos.f_82479_, groundY, spawnPos.f_82481_);
            
            // Create Host13 entity
            // An id of its own: the level refuses an entity whose UUID another Host13 already holds.
            GameProfile hostProfile = new GameProfile(UUID.randomUUID(), HOST_NAME);
            // Clearing the properties leaves only what SkinUtil adds to the profile.
            hostProfile.getProperties().clear();
            
            SkinUtil.applySkinToProfile(hostProfile, "host13");
            
            ServerPlayer hostPlayer = new ServerPlayer(player.m_20194_(), level, hostProfile);
            
            // Set up connection
            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            // Installs a packet listener on a freshly created Connection so that the host's
            // f_8906_ is filled in the same way as a real player's.
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(player.m_20194_(), fakeConnection, hostPlayer);
            
            hostPlayer.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            
            // Face player
            Vec3 direction = playerPos.m_82546_(spawnPos).m_82541_();
            // Points the host at the player: if the host sits 18 blocks along the positive first
            // axis, the direction is (-1, 0, 0), atan2(0, -1) is 180 degrees, and the yaw becomes
            // 90.
            float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);
            
            hostPlayer.m_20331_(true);
            
            // Add to tab list
            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, hostPlayer);
            // Every listed player gets the tab entry before the entity joins the level.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                p.f_8906_.m_9829_(addPacket);
            }
            
            // Refresh skin
            HostServerHandler.refreshHostSkin(hostPlayer, level);
            
            // A host this one replaces goes first: it would stay in the world untracked.
            StandingHostData old = activeStandingHosts.get(player.m_20148_());
            if (old != null) removeStandingHost(player.m_20148_(), old);
            level.m_7967_(hostPlayer);
            
            activeStandingHosts.put(player.m_20148_(), new StandingHostData(hostPlayer, spawnPos));
            
            System.out.println("[Unknown Host] Standing Host13 spawned at " + spawnPos + " (distance: " + (int)distance + " blocks)");
            
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Standing Host13:");
            e.printStackTrace();
        }
    }
    
    /**
     * Must run for each player on every server tick; it returns at once when that player has no
     * entry.
     */
    public static void tick(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        StandingHostData data = activeStandingHosts.get(uuid);
        
        if (data == null) return;
        
        data.ticksActive++;
        
        // Check if 30 seconds passed
        if (data.ticksActive > StandingHostData.MAX_TICKS) {
            // Expiry applies after an explosion too, so an exploded entry can also leave here if
            // the timer has not yet run.
            removeStandingHost(uuid, data);
            System.out.println("[Unknown Host] Standing Host13 expired for " + player.m_7755_().getString());
            return;
        }
        
        // Don't process if already exploded
        if (data.exploded) return;
        
        // Update host rotation to face player
        if (data.hostEntity != null && !data.hostEntity.m_213877_()) {
            Vec3 playerPos = player.m_20182_();
            Vec3 hostPos = data.hostEntity.m_20182_();
            Vec3 direction = playerPos.m_82546_(hostPos).m_82541_();
            float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            
            data.hostEntity.m_146922_(yaw);
            data.hostEntity.m_5616_(yaw);
            data.hostEntity.m_5618_(yaw);
        }
        
        // Check distance for explosion
        Vec3 playerPos = player.m_20182_();
        // Measured from the recorded spawn point, so a host that the player never approaches
        // within 3.0 blocks simply expires.
        double distance = playerPos.m_82554_(data.hostPosition);
        
        if (distance <= StandingHostData.EXPLODE_DISTANCE) {
            // explodeHost sets exploded first, so this fires at most once per entry.
            explodeHost(player, data);
        }
    }
    
    /**
     * Plays the scream at volume 45 and bursts particles at the spawn point, then removes the
     * entity; the map entry is left for the timer, so isActive stays true for about a second.
     */
    private static void explodeHost(ServerPlayer player, StandingHostData data) {
        data.exploded = true;
        System.out.println("[Unknown Host] Standing Host13 exploded for " + player.m_7755_().getString());
        
        ServerLevel level = player.m_284548_();
        Vec3 pos = data.hostPosition;
        
        // Play scream sound
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, 
            ModSounds.HOST_SCREAM1.get(), SoundSource.MASTER, 45.0f, 1.0f);
        
        // Spawn 50 particles around the host position
        for (int i = 0; i < 50; i++) {
            // Each offset lies in [-1, 1), scattering the 50 particles across a 2-block cube
            // centred one block above the spawn point.
            double offsetX = (Math.random() - 0.5) * 2.0;
            double offsetY = (Math.random() - 0.5) * 2.0;
            double offsetZ = (Math.random() - 0.5) * 2.0;
            
            level.m_8767_(
                ParticleTypes.f_123755_,
                pos.f_82479_ + offsetX,
                pos.f_82480_ + 1.0 + offsetY,
                pos.f_82481_ + offsetZ,
                1,
                0, 0, 0, 
                0.1  // Speed/velocity
            );
        }
        
        // Remove Host13 entity and its tab entry
        if (data.hostEntity != null && !data.hostEntity.m_213877_()) {
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                List.of(data.hostEntity.m_20148_()));
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                p.f_8906_.m_9829_(removePacket);
            }
            data.hostEntity.m_146870_();
        }
        
        // Clean up data after 1 second
        TIMER.schedule(new TimerTask() {
            // The timer thread does not change the map itself; execute passes the removal to the
            // server.
            @Override
            public void run() {
                // About 1 second later the server thread removes this entry, unless a new standing
                // host has replaced it. Until then isActive stays true.
                player.m_20194_().execute(() -> activeStandingHosts.remove(player.m_20148_(), data));
            }
        }, 1000); // 1 second delay
    }
    
    /**
     * Sends the tab removal through the host's own level, then drops the map entry even if the
     * host had already been removed.
     */
    private static void removeStandingHost(UUID playerUUID, StandingHostData data) {
        if (data.hostEntity != null && !data.hostEntity.m_213877_()) {
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                List.of(data.hostEntity.m_20148_()));
            for (ServerPlayer p : data.hostEntity.m_284548_().m_7654_().m_6846_().m_11314_()) {
                p.f_8906_.m_9829_(removePacket);
            }
            data.hostEntity.m_146870_();
        }
        activeStandingHosts.remove(playerUUID);
    }
    
    /**
     * True from spawn until expiry or removal, including the roughly one-second gap after an
     * explosion.
     */
    public static boolean isActive(UUID playerUUID) {
        return activeStandingHosts.containsKey(playerUUID);
    }
}
