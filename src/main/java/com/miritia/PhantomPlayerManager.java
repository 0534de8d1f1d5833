package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * registry + spawner for stalkin Steve / Alex entities.
 *
 * spawning rules:
 *  - distance picked per spawn from [MIN_SPAWN_DISTANCE, MAX_SPAWN_DISTANCE] so each wave
 *    appears at a different range instead of a fixed ring
 *  - first tries within 70 deg either side of the player's look dir, then any direction
 *  - passability: feet + head blocks must have no collision, the block below must have one,
 *    and neither the feet block nor the block below may hold a fluid
 */
public class PhantomPlayerManager {

    /**
     * At most one tracked phantom per player UUID. Entries whose entity is null or m_213877_ are
     * pruned by tick().
     */
    private static final Map<UUID, PhantomPlayerEntity> activePhantoms = new HashMap<>();

    private static final double MIN_SPAWN_DISTANCE = 20.0;
    private static final double MAX_SPAWN_DISTANCE = 30.0;

    /** Result of a spawn attempt so callers can log or chat the outcome. */
    public record SpawnResult(boolean success, String message) {}

    /** Spawns a randomly picked Steve or Alex for the player. Always returns a reason. */
    public static SpawnResult startPhantomPlayer(ServerPlayer player) {
        try {
            // Only one phantom per player, so an existing one is reported instead of replaced.
            if (isActive(player.m_20148_())) {
                PhantomPlayerEntity existing = activePhantoms.get(player.m_20148_());
                double dist = existing.m_20182_().m_82554_(player.m_20182_());
                return new SpawnResult(false, String.format(
                        "Phantom already active (%s, %s, %.1f blocks away at %d %d %d)",
                        existing.isSlim() ? "Alex" : "Steve",
                        existing.getBehavior(),
                        dist,
                        existing.m_20183_().m_123341_(),
                        existing.m_20183_().m_123342_(),
                        existing.m_20183_().m_123343_()));
            }

            ServerLevel level = player.m_284548_();
            // The level's random source drives spawn position, skin, yaw and behaviour alike.
            RandomSource random = level.f_46441_;

            // try in view + has line of sight first, then in view without sight requirement,
            // then any direction.
            Vec3 spawnPos = findSpawnPosition(level, player, random, true, true);
            String tier = "in view, line of sight";
            if (spawnPos == null) {
                spawnPos = findSpawnPosition(level, player, random, true, false);
                tier = "in view, no line of sight check";
            }
            if (spawnPos == null) {
                spawnPos = findSpawnPosition(level, player, random, false, false);
                tier = "any direction";
            }
            if (spawnPos == null) {
                return new SpawnResult(false, "No valid spawn position found (no solid ground with 2 free blocks in "
                        + (int) MIN_SPAWN_DISTANCE + "-" + (int) MAX_SPAWN_DISTANCE + " block range)");
            }

            PhantomPlayerEntity phantom =
                    ModEntities.PHANTOM_PLAYER.get().m_20615_(level);
            if (phantom == null) {
                return new SpawnResult(false, "EntityType.create() returned null - entity not registered?");
            }

            boolean slim = random.m_188499_();
            phantom.setSlim(slim);
            phantom.m_6593_(Component.m_237113_(slim ? "Alex" : "Steve"));

            // The position is set before setBehavior so a chopping phantom searches for logs
            // around its spawn point.
            phantom.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            float yaw = random.m_188501_() * 360.0F;
            phantom.m_146922_(yaw);
            phantom.m_5616_(yaw);
            phantom.m_5618_(yaw);

            PhantomPlayerEntity.Behavior behavior = pickBehavior(random);
            phantom.setBehavior(behavior);

            boolean added = level.m_7967_(phantom);
            if (!added) {
                return new SpawnResult(false, "level.addFreshEntity() rejected the phantom");
            }

            // Tracked only after the level accepted it, so a rejected entity never blocks later
            // spawns.
            activePhantoms.put(player.m_20148_(), phantom);
            double distance = spawnPos.m_82554_(player.m_20182_());
            return new SpawnResult(true, String.format(
                    "%s spawned (%s) at %d %d %d - %.1f blocks away [%s]",
                    slim ? "Alex" : "Steve", behavior,
                    (int) spawnPos.f_82479_, (int) spawnPos.f_82480_, (int) spawnPos.f_82481_,
                    distance, tier));

        } catch (Exception e) {
            e.printStackTrace();
            return new SpawnResult(false, "Exception: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /** Weighted random: chop a bit more than wander, but some always stand still. */
    private static PhantomPlayerEntity.Behavior pickBehavior(RandomSource random) {
        // Gives 45% chopping, 35% walking and 20% standing.
        float roll = random.m_188501_();
        if (roll < 0.45F) return PhantomPlayerEntity.Behavior.CHOPPING;
        if (roll < 0.80F) return PhantomPlayerEntity.Behavior.WALKING;
        return PhantomPlayerEntity.Behavior.STANDING;
    }

    /**
     * Picks a spawn target. When preferView is true, angle samples are drawn from a cone
     * of 70 degrees either side of the player's look dir. When requireSight is true, a clip
     * ray must reach the spawn position without hitting blocks.
     */
    private static Vec3 findSpawnPosition(ServerLevel level, ServerPlayer player,
                                          RandomSource random,
                                          boolean preferView, boolean requireSight) {
        Vec3 playerPos = player.m_20182_();
        Vec3 playerEyes = player.m_146892_();
        float lookYaw = player.m_146908_();

        for (int attempt = 0; attempt < 40; attempt++) {
            // uniform within the 140° view cone, or anywhere around the player
            double angleDeg;
            if (preferView) {
                // Uniform within lookYaw ± 70 degrees.
                angleDeg = lookYaw + (random.m_188500_() - 0.5) * 140.0;
            } else {
                angleDeg = random.m_188500_() * 360.0;
            }
            double angleRad = Math.toRadians(angleDeg);
            double distance = MIN_SPAWN_DISTANCE + random.m_188500_() * (MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE);

            // Follows the game's yaw convention, where 0 points to +Z and 90 to -X. Example: yaw
            // 90 at distance 25 puts the spot 25 blocks toward -X.
            int x = (int) (playerPos.f_82479_ - Math.sin(angleRad) * distance);
            int z = (int) (playerPos.f_82481_ + Math.cos(angleRad) * distance);
            // The feet go at the heightmap top of this column, with leaves ignored.
            BlockPos feet = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);

            if (!isValidStandingSpot(level, feet)) continue;

            if (requireSight) {
                // The ray aims at head height, 1.6 above the feet. Fluids are ignored and any
                // block hit rejects the sample.
                Vec3 target = new Vec3(x + 0.5, feet.m_123342_() + 1.6, z + 0.5);
                var hit = level.m_45547_(new ClipContext(playerEyes, target,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                if (hit.m_6662_() != HitResult.Type.MISS) continue;
            }

            // Centred on the block column.
            return new Vec3(x + 0.5, feet.m_123342_(), z + 0.5);
        }
        return null;
    }

    /**
     * Strict spawn validity:
     *  - feet + head blocks have no collision shape
     *  - block BELOW has a collision shape (solid ground)
     *  - feet block and block below hold no fluid (no water, no lava)
     */
    private static boolean isValidStandingSpot(ServerLevel level, BlockPos feet) {
        if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) return false;
        if (!level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) return false;
        BlockPos below = feet.m_7495_();
        if (level.m_8055_(below).m_60812_(level, below).m_83281_()) return false; // must be solid ground
        if (!level.m_6425_(feet).m_76178_()) return false;
        if (!level.m_6425_(below).m_76178_()) return false;
        return true;
    }

    public static void tick() {
        // Drops entries whose phantom is gone, so isActive and later spawns see a free slot.
        activePhantoms.entrySet().removeIf(entry -> {
            PhantomPlayerEntity phantom = entry.getValue();
            return phantom == null || phantom.m_213877_();
        });
    }

    public static boolean isActive(UUID playerUUID) {
        PhantomPlayerEntity phantom = activePhantoms.get(playerUUID);
        return phantom != null && !phantom.m_213877_();
    }

    /** Human-readable summary of the active phantom for HUD / log messages. */
    public static String describeActive(ServerPlayer player) {
        PhantomPlayerEntity phantom = activePhantoms.get(player.m_20148_());
        // Null when no phantom is tracked or it is gone.
        if (phantom == null || phantom.m_213877_()) return null;
        return String.format("%s (%s) at %d %d %d, %.1f blocks away",
                phantom.isSlim() ? "Alex" : "Steve",
                phantom.getBehavior(),
                phantom.m_20183_().m_123341_(),
                phantom.m_20183_().m_123342_(),
                phantom.m_20183_().m_123343_(),
                phantom.m_20182_().m_82554_(player.m_20182_()));
    }

    public static void removePhantom(UUID playerUUID) {
        // Always removed from the map. The entity is discarded only if m_213877_ is still false.
        PhantomPlayerEntity phantom = activePhantoms.remove(playerUUID);
        if (phantom != null && !phantom.m_213877_()) {
            phantom.m_146870_();
        }
    }
}
