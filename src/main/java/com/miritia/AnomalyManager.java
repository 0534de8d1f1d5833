/*
 * Decides, per player, when each anomaly creature may appear, and places the two creatures spawned
 * from here. The canUse gates all read the player's current day from HorrorManager through dayOf
 * and compare it with a fixed minimum. startTumblers picks a start point beside the player and
 * schedules one cube per candidate through HostServerHandler.runLater, using findOpenSpawn to snap
 * each candidate to a free column. startFramewalker places one walker on a random ring via
 * findGroundPosition and rolls its aggressive flag from the same day value. Both starters return
 * false when nothing could be placed.
 */
package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side spawning and day gates for the anomaly creatures.
 */
public class AnomalyManager {
    /**
     * Day thresholds compared with >= in the gates below; for example, on day 3 the tumbler,
     * framewalker, flashframe and hollow portal gates pass, while statue (4) and giant head (5)
     * still fail.
     */
    private static final int TUMBLER_MIN_DAY = 1;
    private static final int FRAMEWALKER_MIN_DAY = 2;
    private static final int FRAMEWALKER_AGGRESSIVE_MIN_DAY = 4;
    private static final int FLASHFRAME_MIN_DAY = 3;
    private static final int GIANT_HEAD_MIN_DAY = 5;
    private static final int STATUE_MIN_DAY = 4;
    private static final int HOLLOW_PORTAL_MIN_DAY = 3;

    /**
     * Probabilities compared against random.m_188501_() with <; the aggressive chance only applies
     * from day FRAMEWALKER_AGGRESSIVE_MIN_DAY on.
     */
    private static final float TUMBLER_UNFOLD_CHANCE = 0.12f;
    private static final float FRAMEWALKER_AGGRESSIVE_CHANCE = 0.22f;

    /**
     * Private constructor: every member is static, so no instance is made.
     */
    private AnomalyManager() {
    }

    public static boolean startTumblers(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;

        // Wave of 1-3 cubes in a loose formation, roughly crossing the player's path.
        int count = 1 + random.m_188503_(3);
        Vec3 look = player.m_20154_();
        // Horizontal perpendicular of the facing, (x, z) becomes (-z, x), taken from the yaw so that
        // looking straight up or down still gives one. Every cube in the wave shares this drift.
        double yaw = Math.toRadians(player.m_146908_());
        // Worked value: yaw 90 gives side (-0, 0, -1), about (0, 0, -1); the coin flip below may
        // turn it into (0, 0, 1).
        Vec3 side = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
        if (random.m_188499_()) {
            side = side.m_82490_(-1.0);
        }
        // The origin sits 26 blocks back along the drift and is then shifted 6 blocks along the
        // horizontal part of look, so cubes moving along the drift pass near the player after
        // roughly 26 blocks.
        Vec3 drift = side;
        // Spawn roughly perpendicular to the player's view: travels past the player sideways.
        Vec3 origin = player.m_20182_().m_82549_(drift.m_82490_(-26.0))
                .m_82520_(look.f_82479_ * 6.0, 0.0, look.f_82481_ * 6.0);

        // Counts cubes queued, not spawned: the delayed task can still abort, so a true result
        // only means at least one cube was scheduled.
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // Each cube gets its own offset around the origin, scaled by 7 on both axes, before
            // being snapped to a free column.
            double spreadX = (random.m_188500_() - 0.5) * 7.0;
            double spreadZ = (random.m_188500_() - 0.5) * 7.0;
            Vec3 spawnPos = findOpenSpawn(level, origin.f_82479_ + spreadX, origin.f_82481_ + spreadZ);
            if (spawnPos == null) {
                continue;
            }
            // Rolled now so the scheduled task only reads captured values; the unfold tick itself
            // is rolled later from the level random.
            boolean unfolding = random.m_188501_() < TUMBLER_UNFOLD_CHANCE;
            // Cube i waits i times a freshly rolled step, so the first cube (i = 0) is queued with
            // delay 0; for i = 2 with a roll of 10 the delay is 2 * 30 = 60.
            int delay = i * (20 + random.m_188503_(24));
            HostServerHandler.runLater(level.m_7654_(), delay, () -> {
                // Skipped when player.m_213877_() is true at run time; the cube was already
                // counted in spawned.
                if (player.m_213877_()) {
                    return;
                }
                AnomalyTumblerEntity tumbler = ModEntities.ANOMALY_TUMBLER.get().m_20615_(level);
                if (tumbler == null) {
                    return;
                }
                tumbler.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
                // Every cube of one wave shares the same drift, so they travel in parallel.
                tumbler.setDrift(drift.f_82479_, drift.f_82481_);
                if (unfolding) {
                    // The value is compared with the cube's own life counter, which starts at 0
                    // when the cube is created.
                    tumbler.setUnfolding(70 + level.f_46441_.m_188503_(40));
                }
                level.m_7967_(tumbler);
            });
            spawned++;
        }

        if (spawned == 0) {
            return false;
        }
        ModLog.info("Anomaly tumblers started for " + player.m_7755_().getString() + " (" + spawned + " cubes)");
        return true;
    }

    public static boolean startFramewalker(ServerPlayer player, boolean forceAggressive) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;
        // Ring of 14 to 22 blocks around the player; null after 32 failed tries means no walker
        // and a false result.
        Vec3 spawnPos = findGroundPosition(level, player, 14.0, 22.0);
        if (spawnPos == null) {
            return false;
        }

        FramewalkerEntity walker = ModEntities.FRAMEWALKER.get().m_20615_(level);
        if (walker == null) {
            return false;
        }
        walker.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        int day = HorrorManager.get(level).getCurrentDay(player.m_20148_());
        // forceAggressive skips both the day check and the roll; otherwise a day 3 player is never
        // aggressive, and from day 4 the roll must fall below 0.22.
        boolean aggressive = forceAggressive || (day >= FRAMEWALKER_AGGRESSIVE_MIN_DAY
                && random.m_188501_() < FRAMEWALKER_AGGRESSIVE_CHANCE);
        walker.setAggressive(aggressive);
        level.m_7967_(walker);
        walker.faceNearestPlayer();
        ModLog.info("Framewalker spawned for " + player.m_7755_().getString() + " at "
                + (int) spawnPos.f_82479_ + " " + (int) spawnPos.f_82480_ + " " + (int) spawnPos.f_82481_
                + (aggressive ? " (aggressive)" : " (passive)"));
        return true;
    }

    public static boolean canUseTumbler(ServerPlayer player) {
        return dayOf(player) >= TUMBLER_MIN_DAY;
    }

    public static boolean canUseFramewalker(ServerPlayer player) {
        return dayOf(player) >= FRAMEWALKER_MIN_DAY;
    }

    public static boolean canUseFlashframe(ServerPlayer player) {
        return dayOf(player) >= FLASHFRAME_MIN_DAY;
    }

    public static boolean canUseGiantHead(ServerPlayer player) {
        return dayOf(player) >= GIANT_HEAD_MIN_DAY;
    }

    public static boolean canUseStatue(ServerPlayer player) {
        return dayOf(player) >= STATUE_MIN_DAY;
    }

    public static boolean canUseHollowPortal(ServerPlayer player) {
        return dayOf(player) >= HOLLOW_PORTAL_MIN_DAY;
    }

    /**
     * Looked up on each call, so every gate follows day changes as soon as HorrorManager reports
     * them.
     */
    private static int dayOf(ServerPlayer player) {
        return HorrorManager.get(player.m_284548_()).getCurrentDay(player.m_20148_());
    }

    /**
     * Searches a 7 by 7 grid of columns 2 blocks apart around the base point, X outer and Z inner;
     * offsets run 0, ±2, ±4, ±6, so columns nearest the base on each axis come first. The first
     * column passing every check wins; null after all 49 fail.
     */
    private static Vec3 findOpenSpawn(ServerLevel level, double baseX, double baseZ) {
        int[] offsets = {0, 2, -2, 4, -4, 6, -6};
        for (int xOffset : offsets) {
            for (int zOffset : offsets) {
                int x = (int) baseX + xOffset;
                int z = (int) baseZ + zOffset;
                // Leaves do not count for this heightmap, so under a tree the cube lands on the
                // ground below the canopy.
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Rejects columns at or below the m_141937_ bound or within 3 blocks of the
                // m_151558_ bound, leaving room above.
                if (y <= level.m_141937_() || y >= level.m_151558_() - 3) {
                    continue;
                }
                BlockPos feet = new BlockPos(x, y, z);
                // Four conditions must hold together: two on the block states at the feet and one
                // above, two on the fluid states at the feet and one below; any failure moves on
                // to the next offset.
                if (level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                        && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()
                        && level.m_6425_(feet).m_76178_()
                        && level.m_6425_(feet.m_7495_()).m_76178_()) {
                    // Centered in the block and raised 0.35; for column (10, 64, -3) this gives
                    // (10.5, 64.35, -2.5).
                    return new Vec3(x + 0.5, y + 0.35, z + 0.5);
                }
            }
        }
        return null;
    }

    /**
     * Unlike findOpenSpawn it checks only fluids at the feet and below, not block shapes, and
     * returns the column top without a Y offset.
     */
    static Vec3 findGroundPosition(ServerLevel level, ServerPlayer player, double minDistance, double maxDistance) {
        RandomSource random = level.f_46441_;
        for (int attempt = 0; attempt < 32; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2.0;
            double distance = minDistance + random.m_188500_() * (maxDistance - minDistance);
            // Casting truncates toward zero, so on a negative axis a point at -3.7 lands in column
            // -3.
            int x = (int) (player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) (player.m_20189_() + Math.sin(angle) * distance);
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (y <= level.m_141937_() || y >= level.m_151558_() - 3) {
                continue;
            }
            BlockPos feet = new BlockPos(x, y, z);
            if (level.m_6425_(feet).m_76178_() && level.m_6425_(feet.m_7495_()).m_76178_()) {
                // Worked value: player at (0, 70, 0), angle 0 and distance 14 give column (14, y,
                // 0) and the result (14.5, y, 0.5).
                return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        return null;
    }
}
