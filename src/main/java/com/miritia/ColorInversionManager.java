package com.miritia;

import com.mojang.authlib.GameProfile;
import com.miritia.network.CameraLockPacket;
import com.miritia.network.ColorInversionPacket;
import com.miritia.network.ModPackets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Manages color inversion and jumping Host 13 effect for players.
 */
public class ColorInversionManager {

    // Active inversions by player UUID
    private static final Map<UUID, ColorInversionData> activeInversions = new HashMap<>();

    /**
     * State for one player's inversion; at most one exists per UUID.
     */
    public static class ColorInversionData {
        public int ticksRemaining;
        public boolean soundPlayed = false;

        public ColorInversionData(int duration) {
            this.ticksRemaining = duration;
        }
    }

    /**
     * Start color inversion for a player from Host 13 anger system
     */
    public static void startColorInversion(ServerPlayer player) {
        // Errors are logged, not rethrown. If something below throws after the start packet, no
        // entry is stored, so tick and stopColorInversion send no stop for this run.
        try {
            ServerLevel level = player.m_284548_();

            // Check if already active
            if (activeInversions.containsKey(player.m_20148_())) {
                System.out.println("[Unknown Host] Player already has active color inversion");
                return;
            }

            // Duration between 120 and 240 seconds (2400-4800 ticks)
            int minDuration = 2400;
            int maxDuration = 4800;
            // 2400 + 0..2400 gives 2400-4800 ticks inclusive. The log divides by 20 and prints
            // whole seconds, 120-240.
            int duration = minDuration + level.f_46441_.m_188503_(maxDuration - minDuration + 1);

            System.out.println("[Unknown Host] Starting cursed vision for " + player.m_7755_().getString() + " for "
                    + duration / 20 + " seconds");

            // Send color inversion packet
            ModPackets.sendToPlayer(new ColorInversionPacket(true, duration), player);

            // Start jumping Host 13 effect
            startJumpingHost13(player);

            // Store duration AND mark sound as played
            ColorInversionData data = new ColorInversionData(duration);
            // The scare sound was already played inside startJumpingHost13.
            data.soundPlayed = true; // Sound already played!
            activeInversions.put(player.m_20148_(), data);

            System.out.println("[Unknown Host] Cursed vision started successfully!");
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error starting cursed vision:");
            e.printStackTrace();
        }
    }

    /**
     * Spawn a fake player that looks like Host 13, jump scare style
     */
    private static void startJumpingHost13(ServerPlayer player) {
        // Spawns a fake Host13 player ahead of and above the target, moves it closer twice, then
        // removes it and releases the camera lock.
        ServerLevel level = player.m_284548_();

        // Play scare sound first
        player.m_6330_(ModSounds.CURSED_VISION.get(), SoundSource.MASTER, 100.0F, 1.0F);

        // Create fake Host 13 player with skin
        // An id of its own: the level refuses an entity whose UUID another Host13 already holds.
        GameProfile gameProfile = new GameProfile(UUID.randomUUID(), "Host13");

        // Clear properties and apply skin
        gameProfile.getProperties().clear();
        // Clearing first leaves only the skin applied here on the profile.
        SkinUtil.applySkinToProfile(gameProfile, "host13");

        // Create fake ServerPlayer
        ServerPlayer fakeHost = new ServerPlayer(level.m_7654_(), level, gameProfile);

        // CRITICAL: Set up fake connection
        Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
        fakeHost.f_8906_ = new ServerGamePacketListenerImpl(level.m_7654_(), fakeConnection, fakeHost);
        fakeHost.m_20331_(true);

        // Spawn position
        Vec3 playerPos = player.m_20182_();
        // Only the x and z parts of the look vector are scaled. Looking straight up or down places
        // the figure about 10 blocks directly above the player.
        Vec3 lookVec = player.m_20154_();

        // Jump scare position: in front of player, slightly above
        Vec3 jumpPos = playerPos.m_82520_(
                lookVec.f_82479_ * 15, // 15 blocks forward
                10, // 10 blocks up
                lookVec.f_82481_ * 15
        );

        fakeHost.m_6034_(jumpPos.f_82479_, jumpPos.f_82480_, jumpPos.f_82481_);

        // Make sure it's facing the player
        Vec3 directionToPlayer = playerPos.m_82546_(jumpPos).m_82541_();
        // Yaw comes from the horizontal direction to the player. A player due +z of the figure
        // gives atan2(1, 0) = 90 degrees, minus 90, so yaw 0. It is set once here and not updated
        // as the figure moves.
        float yaw = (float) (Math.atan2(directionToPlayer.f_82481_, directionToPlayer.f_82479_) * 180.0 / Math.PI) - 90.0F;
        fakeHost.m_146922_(yaw);
        fakeHost.m_5616_(yaw);
        fakeHost.m_5618_(yaw);

        // Send full player info packet to ALL players (including the trigger player)
        ClientboundPlayerInfoUpdatePacket infoPacket =
                ClientboundPlayerInfoUpdatePacket.m_247122_(List.of(fakeHost));

        // CRITICAL: Send to EVERYONE, not just the trigger player
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            // The info packet goes out before the figure is added to the level.
            p.f_8906_.m_9829_(infoPacket);
            System.out.println("[Unknown Host] Sent Host13 info packet to: " + p.m_7755_().getString());
        }

        // Add to world
        level.m_7967_(fakeHost);
        System.out.println("[Unknown Host] Host13 added to world at position: " + jumpPos);
        System.out.println("[Unknown Host] Host13 UUID: " + fakeHost.m_20148_());
        System.out.println("[Unknown Host] Host13 isRemoved: " + fakeHost.m_213877_());

        // Apply skin using existing system
        HostServerHandler.refreshHostSkin(fakeHost, level);

        // Lock camera to look at the fake player UUID
        HostServerHandler.runLater(level.m_7654_(), 1, () -> {
            System.out.println("[Unknown Host] Sending camera lock packet. Target UUID: "
                    + fakeHost.m_20148_());
            try {
                // Send UUID packet - client will find it
                ModPackets.sendToPlayer(
                        new CameraLockPacket(true, fakeHost.m_20148_(), 45),
                        player
                );
                System.out.println("[Unknown Host] Camera lock packet sent successfully!");
            } catch (Exception e) {
                System.err.println("[Unknown Host] ERROR sending camera lock packet:");
                e.printStackTrace();
            }
        });

        // Jumpscare animation: move closer then disappear
        // After 15 ticks (0.75s), move closer
        HostServerHandler.runLater(level.m_7654_(), 15, () -> {
            // A figure that was already removed is not moved.
            if (!fakeHost.m_213877_()) {
                Vec3 midPos = playerPos.m_82520_(lookVec.f_82479_ * 10, 8, lookVec.f_82481_ * 10);
                fakeHost.m_6021_(midPos.f_82479_, midPos.f_82480_, midPos.f_82481_);
            }
        });

        // After 30 ticks (1.5s), move to player's face
        HostServerHandler.runLater(level.m_7654_(), 30, () -> {
            if (!fakeHost.m_213877_()) {
                Vec3 closePos = playerPos.m_82520_(lookVec.f_82479_ * 5, 5, lookVec.f_82481_ * 5);
                fakeHost.m_6021_(closePos.f_82479_, closePos.f_82480_, closePos.f_82481_);
            }
        });

        // After 45 ticks (2.25s total), delete
        HostServerHandler.runLater(level.m_7654_(), 45, () -> {
            // The unlock packet below is sent even when the figure was already removed.
            if (!fakeHost.m_213877_()) {
                fakeHost.m_146870_();
            }
            // The figure leaves every client's player list, where the info packet put it.
            level.m_7654_().m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(fakeHost.m_20148_())));
            // Unlock camera at the same time
            ModPackets.sendToPlayer(
                    new CameraLockPacket(false, null, 0),
                    player
            );
        });
    }

    /**
     * Tick color inversion for a player
     */
    public static void tick(ServerPlayer player) {
        UUID playerUUID = player.m_20148_();
        ColorInversionData data = activeInversions.get(playerUUID);

        if (data == null) {
            return;
        }

        // One tick is used per call, so the duration in ticks assumes this is called once per
        // server tick for the player.
        data.ticksRemaining--;

        // At zero or below, the entry is removed and the stop packet is sent.
        if (data.ticksRemaining <= 0) {
            stopColorInversion(player);
        }
    }

    /**
     * Stop color inversion for a player
     */
    public static void stopColorInversion(ServerPlayer player) {
        UUID playerUUID = player.m_20148_();

        if (!activeInversions.containsKey(playerUUID)) {
            return;
        }

        // Send stop packet
        ModPackets.sendToPlayer(new ColorInversionPacket(false, 0), player);

        activeInversions.remove(playerUUID);
        System.out.println("[Unknown Host] Color inversion stopped for " + player.m_7755_().getString());
    }

    /**
     * Check if player has active color inversion
     */
    public static boolean isActive(UUID playerUUID) {
        return activeInversions.containsKey(playerUUID);
    }

    /**
     * Get remaining ticks for inversion
     */
    public static int getRemainingTicks(UUID playerUUID) {
        ColorInversionData data = activeInversions.get(playerUUID);
        // A player with no active inversion reports 0.
        return data != null ? data.ticksRemaining : 0;
    }

    /**
     * Clean up when player logs out
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out ends an active inversion; the stop packet is sent before the entry is
        // dropped.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_20148_();
            if (activeInversions.containsKey(uuid)) {
                System.out.println("[Unknown Host] Clearing color inversion state for " + player.m_7755_().getString()
                        + " (logout)");
                stopColorInversion(player);
            }
        }
    }
}
