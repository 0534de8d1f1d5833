/*
 * Runs a timed per-player episode on the server. startRealityBreak records state, signals the
 * client with RealityBreakPacket(true), plays a sound and tries one non-grabbing tentacle. tick
 * advances every episode and ends it after DURATION calls, or sooner if the player is gone, fails
 * m_6084_ or is in a different level. Every 40 calls it may spawn another tentacle, and every 10
 * it emits ambient effects. stop discards the tentacles, releases any burial and sends
 * RealityBreakPacket(false); the logout, dimension-change and server-stop handlers all route
 * through it. Each tentacle polls isActive and removes itself once its owner's entry is gone.
 */
package com.miritia;

import com.miritia.network.ModPackets;
import com.miritia.network.RealityBreakPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RealityBreakManager {
    
    /**
     * One entry per player UUID. Key presence is what isActive reports, and tentacles read that to
     * decide whether to live.
     */
    private static final Map<UUID, RealityBreakData> activeBreaks = new HashMap<>();
    private static final int DURATION = 600; // 30 seconds
    private static final int TENTACLE_SPAWN_INTERVAL = 40; // Spawn every 2 seconds
    /**
     * Caps tentacles that are still present after pruning, not the total spawned over the episode.
     */
    private static final int MAX_TENTACLES_PER_PLAYER = 8;
    /**
     * Drives the grab choice in tick. When tentaclesSpawned is 1, 1 % 2 == 1, so the tentacle
     * spawns close in grab mode; at 2 the result is 0, so it spawns far.
     */
    private static final int GRAB_EVERY = 2;
    
    /**
     * level is fixed at start; tick ends the episode once the player's level differs. tentacles
     * keeps the spawned entities so stop can discard them.
     */
    private static class RealityBreakData {
        int ticksActive = 0;
        int tentacleSpawnCounter = 0;
        int tentaclesSpawned = 0;
        final ServerLevel level;
        final List<RealityBreakTentacleEntity> tentacles = new ArrayList<>();
        
        RealityBreakData(ServerLevel level) {
            this.level = level;
        }
    }
    
    public static boolean isActive(UUID playerUUID) {
        return activeBreaks.containsKey(playerUUID);
    }
    
    public static void startRealityBreak(ServerPlayer player) {
        // A repeat start is ignored, so counters and tentacles are never reset mid-episode.
        if (isActive(player.m_20148_())) return;
        
        System.out.println("[Unknown Host] Starting Reality Break for " + player.m_7755_().getString());
        
        RealityBreakData data = new RealityBreakData(player.m_284548_());
        activeBreaks.put(player.m_20148_(), data);
        
        ModPackets.sendToPlayer(new RealityBreakPacket(true), player);
        
        // Initial sound
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_12563_, 
            SoundSource.HOSTILE, 0.7f, 0.5f);
            
        // If this spawn succeeds, tentaclesSpawned becomes 1, so the first tentacle spawned from
        // tick uses grab mode.
        spawnTentacle(player, data, false);
    }
    
    public static void tick(MinecraftServer server) {
        RealityBreakBurialManager.tick(server);
        // Iterates over a copy of the keys because stop removes map entries inside the loop.
        for (UUID uuid : new ArrayList<>(activeBreaks.keySet())) {
            RealityBreakData data = activeBreaks.get(uuid);
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            
            // player can be null once the player has left. stop still discards the tentacles and
            // skips only the player-specific steps.
            if (player == null || player.m_213877_() || !player.m_6084_() || player.m_284548_() != data.level) {
                stop(uuid, player);
                continue;
            }
            
            data.ticksActive++;
            
            // ticksActive reaches 600 on the 600th tick call after start, and the episode ends on
            // that call.
            if (data.ticksActive >= DURATION) {
                stop(uuid, player);
                continue;
            }
            
            // Prunes tentacles for which m_213877_ holds, so the cap below counts only live ones.
            data.tentacles.removeIf(Entity::m_213877_);
            
            data.tentacleSpawnCounter++;
            if (data.tentacleSpawnCounter >= TENTACLE_SPAWN_INTERVAL) {
                // Resets even when the spawn is skipped, so a blocked spawn (cap reached or player
                // buried) waits a full 40 calls before the next try.
                data.tentacleSpawnCounter = 0;
                if (data.tentacles.size() < MAX_TENTACLES_PER_PLAYER && !RealityBreakBurialManager.isBuried(uuid)) {
                    spawnTentacle(player, data, data.tentaclesSpawned % GRAB_EVERY == GRAB_EVERY - 1);
                }
            }
            
            // Runs on calls 10, 20, 30 and so on, always before the 600 cutoff.
            if (data.ticksActive % 10 == 0) {
                createEnvironmentEffects(player);
            }
        }
    }
    
    /**
     * grab picks a distance of 1 plus up to 2 random blocks instead of 6 plus up to 8. The offsets
     * are truncated toward zero, so angle 0 with distance 2.7 gives an x offset of 2 and a z
     * offset of 0. A failed search returns without counting the tentacle.
     */
    private static void spawnTentacle(ServerPlayer player, RealityBreakData data, boolean grab) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;
        
        double angle = random.m_188500_() * Math.PI * 2.0;
        double distance = grab ? 1.0 + random.m_188500_() * 2.0 : 6.0 + random.m_188500_() * 8.0;
        BlockPos groundPos = player.m_20183_().m_7918_((int)(Math.cos(angle) * distance), 0, (int)(Math.sin(angle) * distance));
        
        // Climb up if we're in a block
        int climbed = 0;
        // Steps up at most six times while the block's m_60812_ result fails m_83281_, staying
        // more than three below m_151558_.
        while (climbed++ < 6 && groundPos.m_123342_() < level.m_151558_() - 3 && !level.m_8055_(groundPos).m_60812_(level, groundPos).m_83281_()) {
            groundPos = groundPos.m_7494_();
        }
        
        // Drop down to find floor
        int searched = 0;
        // Then steps down at most 24 times while that same test passes, stopping on the first
        // block where it fails.
        while (searched++ < 24 && groundPos.m_123342_() > level.m_141937_() && level.m_8055_(groundPos).m_60812_(level, groundPos).m_83281_()) {
            groundPos = groundPos.m_7495_();
        }
        
        // Gives up if it reached the m_141937_ floor, if the block above has fluid failing
        // m_76178_, or if the down search ran out while the test still passed.
        if (groundPos.m_123342_() <= level.m_141937_() || !level.m_6425_(groundPos.m_7494_()).m_76178_() || level.m_8055_(groundPos).m_60812_(level, groundPos).m_83281_()) {
            return;
        }
            
        // Centres the crack on the column two blocks below the found block: groundPos (10, 64, -3)
        // gives (10.5, 62.0, -2.5).
        Vec3 crackPos = new Vec3(groundPos.m_123341_() + 0.5, groundPos.m_123342_() - 2, groundPos.m_123343_() + 0.5);
        float reach = 23 + random.m_188503_(11);
            
        RealityBreakTentacleEntity tentacle = ModEntities.REALITY_BREAK_TENTACLE.get().m_20615_(level);
        if (tentacle == null) return;
        // Must run before m_7967_ because it sets the owner UUID that the entity's tick checks. It
        // also breaks the crater at once, before the entity is added.
        tentacle.setTentaclePosition(crackPos, reach, player.m_20148_());
        // A tentacle that fails to be added is neither tracked nor counted, but the crater already
        // made stays.
        if (!level.m_7967_(tentacle)) return;
        
        // Tracked so that stop can discard it and tick can prune it.
        data.tentacles.add(tentacle);
        data.tentaclesSpawned++;

        for (int i = 0; i < 20; i++) {
            level.m_8767_(ParticleTypes.f_123762_,
                crackPos.f_82479_ + (random.m_188500_() - 0.5) * 2.0,
                crackPos.f_82480_ + (random.m_188500_() - 0.5) * 2.0,
                crackPos.f_82481_ + (random.m_188500_() - 0.5) * 2.0,
                1, 0.0, 0.0, 0.0, 0.05);
        }

        level.m_6263_(null, crackPos.f_82479_, crackPos.f_82480_, crackPos.f_82481_,
            SoundEvents.f_215780_,
            SoundSource.HOSTILE, 1.0f, 0.5f);

        System.out.println("[Unknown Host] Reality Break: Spawned tentacle #" + data.tentaclesSpawned + " at " + crackPos + " for " + player.m_7755_().getString());
    }
    
    private static void createEnvironmentEffects(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;
        Vec3 pos = player.m_20182_();
        
        // Ambient particles around the player
        for (int i = 0; i < 5; i++) {
            // Offsets scatter the five bursts around the player horizontally, and offsetY places
            // them only at or above the player's position.
            double offsetX = (random.m_188500_() - 0.5) * 10.0;
            double offsetY = random.m_188500_() * 5.0;
            double offsetZ = (random.m_188500_() - 0.5) * 10.0;
            
            level.m_8767_(ParticleTypes.f_123755_,
                pos.f_82479_ + offsetX, pos.f_82480_ + offsetY, pos.f_82481_ + offsetZ,
                2, 0.1, 0.1, 0.1, 0.02);
        }
        
        // On some calls it also plays a quiet ambient sound at a randomised pitch.
        if (random.m_188501_() < 0.3f) {
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_12286_,
                SoundSource.AMBIENT, 0.3f, 0.5f + random.m_188501_() * 0.5f);
        }
    }
    
    /**
     * Works even for a UUID with no episode. The player still gets release and a
     * RealityBreakPacket(false), which happens for every logout and dimension change.
     */
    private static void stop(UUID uuid, ServerPlayer player) {
        RealityBreakData data = activeBreaks.remove(uuid);
        if (data != null) {
            data.tentacles.forEach(Entity::m_146870_);
        }
        if (player != null) {
            RealityBreakBurialManager.release(player);
            ModPackets.sendToPlayer(new RealityBreakPacket(false), player);
        }
    }
    
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            stop(player.m_20148_(), player);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            stop(player.m_20148_(), player);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        for (UUID uuid : new ArrayList<>(activeBreaks.keySet())) {
            // A player the list cannot find gives null, so only their tentacles are discarded
            // here.
            stop(uuid, event.getServer().m_6846_().m_11259_(uuid));
        }
        // Clears all burial entries afterwards, including those of players who were not found
        // above.
        RealityBreakBurialManager.clear(event.getServer());
    }
}
