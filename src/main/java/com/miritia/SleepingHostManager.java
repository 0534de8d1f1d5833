/*
 * Spawns a Host13 player entity near a player's bed when they try to sleep, and removes it when
 * they wake. A sleep event may store a SpawnTask under the sleeper's UUID. The external caller of
 * tick must call it for each player on every server tick. Once the countdown reaches zero while
 * m_5803_ holds, tick builds the host through spawnHostNearBed and afterwards turns it toward the
 * player on each call. The wake event, or tick finding m_5803_ false, drops the pending task and
 * calls removeHost, which takes the host out of the tab list and the level.
 */
package com.miritia;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SleepingHostManager {
    /**
     * Host spawned for each sleeper, keyed by the sleeper's UUID; removeHost is the only place
     * entries leave this map.
     */
    private static final Map<UUID, ServerPlayer> sleepingHosts = new HashMap<>();
    /**
     * At most one pending task per sleeper: a later sleep attempt that wins the roll replaces an
     * earlier task.
     */
    private static final Map<UUID, SpawnTask> pendingSpawns = new HashMap<>();

    private static final String HOST_NAME = "Host13";
    private static final float SPAWN_CHANCE = 0.4F;

    /**
     * Carries the bed position from the sleep event to the delayed spawn, since tick receives only
     * the player.
     */
    private static class SpawnTask {
        ServerPlayer player;
        BlockPos bedPos;
        int ticksRemaining;

        SpawnTask(ServerPlayer player, BlockPos bedPos, int ticks) {
            this.player = player;
            this.bedPos = bedPos;
            this.ticksRemaining = ticks;
        }
    }

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;

        // A spawn is scheduled only when the level's random draw falls below SPAWN_CHANCE (0.4);
        // otherwise nothing is left pending for this attempt.
        if (random.m_188501_() < SPAWN_CHANCE) {
            // Schedule spawn for 1 second later (20 ticks)
            pendingSpawns.put(player.m_20148_(), new SpawnTask(player, event.getPos(), 20));
            System.out.println("[Unknown Host] Scheduled Host13 spawn for sleeping player");
        }
    }

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Cancel pending spawn
        pendingSpawns.remove(player.m_20148_());

        // A host already standing for this sleeper is removed together with the pending task;
        // removeHost also works when no host is recorded.
        removeHost(player.m_20148_());
    }

    /**
     * Builds the host, places it, announces it to every listed player and adds it to the level; an
     * exception thrown before the host is recorded is printed and swallowed.
     */
    private static void spawnHostNearBed(ServerPlayer player, BlockPos bedPos) {
        try {
            ServerLevel level = player.m_284548_();
            System.out.println("[Unknown Host] Spawning Host13 near sleeping player " + player.m_7755_().getString());

            BlockState bedState = level.m_8055_(bedPos);
            Direction bedDirection = null;
            // Without the bed's facing property, for example when the block at bedPos is no longer
            // a bed, bedDirection stays null and the player's m_20154_ vector is used instead.
            if (bedState.m_61138_(BedBlock.f_54117_)) {
                bedDirection = bedState.m_61143_(BedBlock.f_54117_);
            }

            Vec3 bedVec = new Vec3(bedPos.m_123341_() + 0.5, bedPos.m_123342_(), bedPos.m_123343_() + 0.5);
            Vec3 spawnPos;

            if (bedDirection != null) {
                // The host stands 2.5 blocks from the bed centre, against the facing step: with a
                // first step component of 1 and a third of 0, a bed at (10, 64, 20) gives (8.0,
                // 64, 20.5).
                double distance = 2.5;
                spawnPos = new Vec3(
                    bedVec.f_82479_ - bedDirection.m_122429_() * distance,
                    bedVec.f_82480_,
                    bedVec.f_82481_ - bedDirection.m_122431_() * distance
                );
            } else {
                // Only the first and third components of m_20154_ are used, so the offset is 2.5
                // times that vector's horizontal length, not always 2.5 blocks.
                Vec3 lookAngle = player.m_20154_();
                double distance = 2.5;
                spawnPos = new Vec3(
                    bedVec.f_82479_ + lookAngle.f_82479_ * distance,
                    bedVec.f_82480_,
                    bedVec.f_82481_ + lookAngle.f_82481_ * distance
                );
            }

            // Each host has its own UUID, so the level accepts it beside another Host13. The
            // properties are cleared so that only the skin applied below remains on the profile.
            GameProfile hostProfile = new GameProfile(UUID.randomUUID(), HOST_NAME);
            hostProfile.getProperties().clear();

            // Apply skin
            SkinUtil.applySkinToProfile(hostProfile, "host13");
            ServerPlayer hostPlayer = new ServerPlayer(player.m_20194_(), level, hostProfile);

            // Fake connection for the non-networked host
            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            // Installs a packet listener on a freshly created Connection so that the host's
            // f_8906_ is filled in the same way as a real player's.
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(player.m_20194_(), fakeConnection, hostPlayer);

            hostPlayer.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

            Vec3 direction = bedVec.m_82546_(spawnPos).m_82541_();
            // Yaw is atan2 of the third component over the first, converted to degrees, minus 90:
            // a direction of (0, 0, 1) gives 90 - 90 = 0, and (1, 0, 0) gives -90.
            float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);

            hostPlayer.m_20331_(true);

            ClientboundPlayerInfoUpdatePacket addPacket =
                new ClientboundPlayerInfoUpdatePacket(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, hostPlayer);
            // Every listed player gets the add-player entry before the entity joins the level, so
            // clients already hold the profile when the entity appears.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                p.f_8906_.m_9829_(addPacket);
            }

            HostServerHandler.refreshHostSkin(hostPlayer, level);
            
            level.m_7967_(hostPlayer);
            // Recorded only after joining the level; from then on tick keeps turning the host
            // toward the sleeper.
            sleepingHosts.put(player.m_20148_(), hostPlayer);

            System.out.println("[Unknown Host] Host13 spawned in front of sleeping player at " + spawnPos);

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Host13 near bed:");
            e.printStackTrace();
        }
    }

    private static void removeHost(UUID playerUUID) {
        ServerPlayer hostPlayer = sleepingHosts.get(playerUUID);
        // A host that is already removed skips the packet, but its map entry is dropped either
        // way.
        if (hostPlayer != null && !hostPlayer.m_213877_()) {
            System.out.println("[Unknown Host] Removing Host13 as player woke up");
            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(List.of(hostPlayer.m_20148_()));
            for (ServerPlayer p : hostPlayer.m_20194_().m_6846_().m_11314_()) {
                p.f_8906_.m_9829_(removePacket);
            }
            hostPlayer.m_146870_();
        }
        sleepingHosts.remove(playerUUID);
    }

    /**
     * Must run for each player on every server tick; it both advances any pending spawn and keeps
     * up any spawned host.
     */
    public static void tick(ServerPlayer player) {
        UUID uuid = player.m_20148_();

        // Check pending spawns
        SpawnTask task = pendingSpawns.get(uuid);
        if (task != null) {
            task.ticksRemaining--;
            // With 20 ticks, the spawn fires on the 20th call if m_5803_ holds then; if m_5803_ is
            // false on any call, the task is dropped instead, even before it reaches zero.
            if (task.ticksRemaining <= 0 && player.m_5803_()) {
                spawnHostNearBed(task.player, task.bedPos);
                pendingSpawns.remove(uuid);
            } else if (!player.m_5803_()) {
                pendingSpawns.remove(uuid);
            }
        }

        // Update existing host
        ServerPlayer hostPlayer = sleepingHosts.get(uuid);
        // Re-aims the host at the player's current position with the same yaw formula used at
        // spawn.
        if (hostPlayer != null && !hostPlayer.m_213877_() && player.m_5803_()) {
            Vec3 playerPos = player.m_20182_();
            Vec3 hostPos = hostPlayer.m_20182_();
            Vec3 direction = playerPos.m_82546_(hostPos).m_82541_();
            float yaw = (float)(Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;

            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);
        } else if (hostPlayer != null && !player.m_5803_()) {
            // Once m_5803_ is false the host is removed here as well; a host with m_213877_ true
            // stays in the map until that happens.
            removeHost(uuid);
        }
    }
}
