/*
 * Runs a rare bed explosion with static state shared by all players and levels. onPlayerSetSpawn
 * queues at most one BedExplosionTask per player when the new spawn is a bed not yet exploded for
 * that player and a 3% roll succeeds. onServerTick counts each task down at the end of every
 * server tick and, at zero, asks tryConsumeBedHouseLimit for a slot before calling
 * triggerExplosion. triggerManually and tryTriggerFromServerRandom skip the queue and the roll,
 * taking a slot and exploding at once. Every explosion records its bed key in triggeredBeds; all
 * of this state lives only in static fields.
 */
package com.miritia;

import com.miritia.network.JumpscarePacket;
import com.miritia.network.ModPackets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Rare "bed_house" event: shortly after a player sets a bed as spawn point, the bed explodes.
 * Explosions are limited to a random number per five in-game days.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedHouseExplodeManager {

    /**
     * A roll below 0.03 queues a task; the comparison uses >= to reject.
     */
    private static final float RARE_CHANCE = 0.03f;

    /** Server ticks between bed confirm and explosion (20 ticks = 1 second). */
    private static final int DELAY_TICKS = 20;

    /**
     * Power passed to the explosion at the bed center, with BLOCK interaction.
     */
    private static final float EXPLOSION_RADIUS = 10.0f;

    // Tracks beds already exploded to prevent repeats
    private static final Set<String> triggeredBeds = new HashSet<>();

    /**
     * Index of the five-day window the counters belong to; MIN_VALUE matches no real window, so
     * the first call always resets.
     */
    private static int bedHouseFiveDayWindow = Integer.MIN_VALUE;
    /**
     * Slots allowed and used in the current window; both are reset together when the window
     * changes.
     */
    private static int bedHouseAllowedInWindow = 0;
    private static int bedHouseUsedInWindow = 0;

    private static int getCurrentDay(ServerLevel level) {
        // Days from the m_46468_ value in 24000-tick units, truncated; 130000 gives day 5.
        return (int) (level.m_46468_() / 24000L);
    }

    private static boolean tryConsumeBedHouseLimit(ServerLevel level) {
        int day = getCurrentDay(level);
        // Days 0-4 form window 0, days 5-9 window 1, and so on; day 5 maps to window 1.
        int currentWindow = day / 5;

        // Any change of window, forward or backward, resets the used count and rolls a new
        // allowance of 2 plus a random extra.
        if (currentWindow != bedHouseFiveDayWindow) {
            bedHouseFiveDayWindow = currentWindow;
            bedHouseUsedInWindow = 0;
            bedHouseAllowedInWindow = 2 + level.f_46441_.m_188503_(3);
            System.out.println("[Unknown Host] bed_house limit reset. window=" + bedHouseFiveDayWindow
                    + " allowed=" + bedHouseAllowedInWindow);
        }

        if (bedHouseUsedInWindow >= bedHouseAllowedInWindow) {
            return false;
        }

        // Taking the slot here is what counts the explosion; every caller in this class explodes
        // right after a true result.
        bedHouseUsedInWindow++;
        return true;
    }

    /**
     * One pending explosion: who queued it, which dimension and bed, and the ticks left; only
     * ticksRemaining changes after construction.
     */
    private static class BedExplosionTask {
        final UUID playerUUID;
        final ResourceKey<Level> dimension;
        final BlockPos bedPos;
        int ticksRemaining;

        BedExplosionTask(UUID playerUUID, ResourceKey<Level> dimension, BlockPos bedPos, int ticksRemaining) {
            this.playerUUID = playerUUID;
            this.dimension = dimension;
            this.bedPos = bedPos;
            this.ticksRemaining = ticksRemaining;
        }
    }

    /**
     * Pending explosions keyed by player UUID so only one task per player exists at a time.
     */
    private static final Map<UUID, BedExplosionTask> pendingTasks = new HashMap<>();

    /**
     * Fired when a player's spawn point changes.
     */
    @SubscribeEvent
    public static void onPlayerSetSpawn(PlayerSetSpawnEvent event) {
        // Only server players are handled; any other entity returns at once.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockPos newSpawn = event.getNewSpawn();
        // A null new spawn is ignored, so clearing a spawn never queues anything.
        if (newSpawn == null) return;

        // Spawn point only counts if it is a bed.
        ServerLevel spawnLevel = player.m_284548_();
        // The bed check reads the player's current level, while the key and the task use the
        // dimension from the event.
        BlockState blockState = spawnLevel.m_8055_(newSpawn);
        if (!(blockState.m_60734_() instanceof BedBlock)) return;

        ResourceKey<Level> dimension = event.getSpawnLevel();
        String key = buildBedKey(player.m_20148_(), dimension, newSpawn);
        // Beds already exploded for this player are skipped before the roll, so they never queue
        // again.
        if (triggeredBeds.contains(key)) return;

        RandomSource random = spawnLevel.f_46441_;
        if (random.m_188501_() >= RARE_CHANCE) return;

        // put replaces any earlier task of this player, restarting the countdown at DELAY_TICKS.
        pendingTasks.put(player.m_20148_(),
                new BedExplosionTask(player.m_20148_(), dimension, newSpawn.m_7949_(), DELAY_TICKS));
        System.out.println("[Unknown Host] Rare bed-house screamer queued for player="
                + player.m_7755_().getString() + " bed=" + newSpawn);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counted at the END phase only; with DELAY_TICKS 20 the explosion runs on the 20th such
        // tick after queuing.
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingTasks.isEmpty()) return;

        // The overworld is used only to reach the server's player list, so tasks for players in
        // any dimension are found.
        ServerLevel overworld = event.getServer().m_129783_();

        // removeIf drops each entry whose lambda returns true: a missing or removed player, or a
        // finished countdown whether or not it exploded.
        pendingTasks.entrySet().removeIf(entry -> {
            BedExplosionTask task = entry.getValue();

            ServerPlayer player = overworld.m_7654_().m_6846_().m_11259_(task.playerUUID);
            // Dropping here uses no limit slot, so a player who leaves before the delay ends just
            // loses the event.
            if (player == null || player.m_213877_()) return true;

            task.ticksRemaining--;
            if (task.ticksRemaining > 0) return false;

            // The explosion happens in the player's level at run time; task.dimension only goes
            // into the bed key.
            ServerLevel level = player.m_284548_();
            if (level == null) return true;

            // The limit is only checked once the countdown ends, so queued tasks do not reserve
            // slots.
            if (tryConsumeBedHouseLimit(level)) {
                triggerExplosion(level, player, task.dimension, task.bedPos, true);
            } else {
                System.out.println("[Unknown Host] bed_house limit reached. Skipping rare bed-house for player="
                        + player.m_7755_().getString());
            }
            return true;
        });
    }

    /**
     * Manual trigger; sends no jumpscare packet.
     */
    public static boolean triggerManually(ServerPlayer player) {
        // Both public triggers take the same steps and differ only in the packet flag; false means
        // the level was null or no slot was left.
        ServerLevel level = player.m_284548_();
        if (level == null) {
            return false;
        }
        if (!tryConsumeBedHouseLimit(level)) {
            return false;
        }

        // Falls back to a position derived from the player's own block position when m_8961_ is
        // null or not a bed, so the blast can hit a spot with no bed.
        BlockPos targetBed = player.m_8961_();
        BlockPos bedPos;
        if (targetBed != null && level.m_8055_(targetBed).m_60734_() instanceof BedBlock) {
            bedPos = targetBed;
        } else {
            bedPos = player.m_20183_().m_7495_();
        }

        ResourceKey<Level> dimension = level.m_46472_();
        triggerExplosion(level, player, dimension, bedPos, false);
        return true;
    }

    public static boolean tryTriggerFromServerRandom(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        if (level == null) {
            return false;
        }
        if (!tryConsumeBedHouseLimit(level)) {
            return false;
        }

        // Same bed choice as triggerManually.
        BlockPos targetBed = player.m_8961_();
        BlockPos bedPos;
        if (targetBed != null && level.m_8055_(targetBed).m_60734_() instanceof BedBlock) {
            bedPos = targetBed;
        } else {
            bedPos = player.m_20183_().m_7495_();
        }

        ResourceKey<Level> dimension = level.m_46472_();
        // The random trigger also sends the jumpscare to all players.
        triggerExplosion(level, player, dimension, bedPos, true);
        return true;
    }

    private static void triggerExplosion(
            ServerLevel level,
            ServerPlayer triggeringPlayer,
            ResourceKey<Level> dimension,
            BlockPos bedPos,
            boolean sendJumpscarePacket
    ) {
        // Mark as triggered so it doesn't repeat for the same bed
        String key = buildBedKey(triggeringPlayer.m_20148_(), dimension, bedPos);
        // Recorded before any effect, so even a fallback position adds a key; onPlayerSetSpawn
        // then skips that exact player, dimension and position.
        triggeredBeds.add(key);

        Vec3 bedCenter = Vec3.m_82512_(bedPos);

        if (sendJumpscarePacket) {
            // Send the bed_house jumpscare to all connected players.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                // Each connected player in the server list gets its own packet with the bed_house
                // id, whatever level they are in.
                ModPackets.sendToPlayer(new JumpscarePacket("bed_house"), p);
            }
        }

        // Sound plays at the bed at volume 2.0 on the MASTER source.
        level.m_6263_(null, bedCenter.f_82479_, bedCenter.f_82480_, bedCenter.f_82481_,
                SoundEvents.f_11913_, SoundSource.MASTER, 2.0f, 1.0f);

        // Particles scattered around the bed.
        for (int i = 0; i < 15; i++) {
            // Offsets use Math.random rather than the level random: up to 3 blocks either way
            // horizontally and 0 to 3 upward.
            double ox = (Math.random() - 0.5) * 6.0;
            double oy = Math.random() * 3.0;
            double oz = (Math.random() - 0.5) * 6.0;
            level.m_8767_(ParticleTypes.f_123812_,
                    bedCenter.f_82479_ + ox, bedCenter.f_82480_ + oy, bedCenter.f_82481_ + oz,
                    1, 0, 0, 0, 0.02);
        }
        for (int i = 0; i < 20; i++) {
            // A wider second burst: up to 3.5 blocks sideways and 0 to 4 upward.
            double ox = (Math.random() - 0.5) * 7.0;
            double oy = Math.random() * 4.0;
            double oz = (Math.random() - 0.5) * 7.0;
            level.m_8767_(ParticleTypes.f_123755_,
                    bedCenter.f_82479_ + ox, bedCenter.f_82480_ + oy, bedCenter.f_82481_ + oz,
                    1, 0, 0, 0, 0.05);
        }

        // Explosion that breaks blocks around the bed.
        level.m_254849_(null, bedCenter.f_82479_, bedCenter.f_82480_, bedCenter.f_82481_,
                EXPLOSION_RADIUS, Level.ExplosionInteraction.BLOCK);

        System.out.println("[Unknown Host] Bed-house explosion triggered by="
                + triggeringPlayer.m_7755_().getString() + " bedPos=" + bedPos);
    }

    private static String buildBedKey(UUID playerUUID, ResourceKey<Level> dimension, BlockPos bedPos) {
        // Joins the UUID, the dimension's m_135782_ value and bedPos.m_121878_() with colons;
        // equal inputs always give equal keys, which triggeredBeds relies on.
        return playerUUID.toString() + ":" + dimension.m_135782_() + ":" + bedPos.m_121878_();
    }
}
