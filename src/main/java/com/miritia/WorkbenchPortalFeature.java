/*
 * Places exit portal blocks around the workbench arrival point. It aims at three to five random
 * targets on a ring 34 to 74 blocks from the centre, finds the doorway nearest each one and fills
 * it with two portal blocks. A single placed list runs through every step, so each new exit keeps
 * its distance from the earlier ones. When fewer than two doorways turn up, fallback exits go
 * where no side walls are needed.
 */
package com.miritia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class WorkbenchPortalFeature {
    private static final Random RANDOM = new Random();
    private static final int FLOOR_Y = 63;
    /**
     * Portals fill y 64 and 65, which is the arrival height used by WorkbenchDimensionManager; all
     * searching happens at this one height.
     */
    private static final int DOOR_BOTTOM_Y = 64;
    private static final int DOOR_TOP_Y = 65;
    private static final int MIN_PORTALS = 3;
    private static final int MAX_PORTALS = 5;
    private static final int MIN_RADIUS = 34;
    private static final int MAX_RADIUS = 74;
    /**
     * Offsets run from -14 to 14, so each attempt checks a 29 by 29 square of 841 candidates.
     */
    private static final int SEARCH_RADIUS = 14;
    private static final int MIN_PORTAL_SEPARATION = 18;

    public static void generatePortalsAroundPlayer(ServerLevel level, BlockPos center) {
        // nextInt(3) yields 0 to 2, so wanted is 3, 4 or 5.
        int wanted = MIN_PORTALS + RANDOM.nextInt(MAX_PORTALS - MIN_PORTALS + 1);
        List<BlockPos> placed = new ArrayList<>();

        // Attempts are capped at four per wanted exit, e.g. 16 for four exits, so failed searches
        // cannot loop forever.
        for (int attempt = 0; attempt < wanted * 4 && placed.size() < wanted; attempt++) {
            int radius = MIN_RADIUS + RANDOM.nextInt(MAX_RADIUS - MIN_RADIUS + 1);
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            // The casts truncate toward zero. With radius 40 at angle 0.5 the x offset is 35 (40 ×
            // 0.8776 = 35.1) and the z offset is 19 (40 × 0.4794 = 19.2).
            BlockPos target = new BlockPos(
                center.m_123341_() + (int) (Math.cos(angle) * radius),
                DOOR_BOTTOM_Y,
                center.m_123343_() + (int) (Math.sin(angle) * radius)
            );

            BlockPos doorway = findDoorwayNear(level, target, placed);
            if (doorway != null) {
                placePortalInDoorway(level, doorway);
                placed.add(doorway);
            }
        }

        // The fallback only tops up to two exits in total, e.g. one doorway found asks for one
        // more. placed may still end below two if all those attempts fail.
        if (placed.size() < 2) {
            ModLog.warn("Workbench exits: only " + placed.size() + " doorway portals found, adding fallback portals in open space");
            placeFallbackPortals(level, center, 2 - placed.size(), placed);
        }

        ModLog.info("Workbench exits placed: " + placed.size());
    }

    /**
     * Keeps the candidate with the smallest m_123331_ value to the target. The strict comparison
     * keeps the first one found on ties, in dx then dz order, and the method returns null when no
     * cell qualifies.
     */
    private static BlockPos findDoorwayNear(ServerLevel level, BlockPos target, List<BlockPos> alreadyPlaced) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;

        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                BlockPos candidate = new BlockPos(target.m_123341_() + dx, DOOR_BOTTOM_Y, target.m_123343_() + dz);
                if (!isDoorway(level, candidate) || isTooCloseToPlaced(candidate, alreadyPlaced)) {
                    continue;
                }

                double distance = candidate.m_123331_(target);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate;
                }
            }
        }

        return best;
    }

    /**
     * The cell and the one from m_7494_() must pass m_60795_(), and the blocks at m_6630_(2) and
     * m_7495_() must be solid. It also needs solid walls on both sides along one axis: either the
     * m_122012_/m_122019_ pair or the m_122024_/m_122029_ pair.
     */
    private static boolean isDoorway(ServerLevel level, BlockPos bottom) {
        if (!level.m_8055_(bottom).m_60795_()) {
            return false;
        }
        if (!level.m_8055_(bottom.m_7494_()).m_60795_()) {
            return false;
        }
        if (!isSolidWall(level, bottom.m_6630_(2))) {
            return false;
        }
        if (!isSolidWall(level, bottom.m_7495_())) {
            return false;
        }

        boolean wallAlongZ = isSolidWall(level, bottom.m_122012_()) && isSolidWall(level, bottom.m_122019_());
        boolean wallAlongX = isSolidWall(level, bottom.m_122024_()) && isSolidWall(level, bottom.m_122029_());
        return wallAlongZ || wallAlongX;
    }

    private static boolean isSolidWall(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // A block counts as solid when it fails m_60795_() and its m_60812_ shape gives false for
        // m_83281_().
        return !state.m_60795_() && !state.m_60812_(level, pos).m_83281_();
    }

    private static boolean isTooCloseToPlaced(BlockPos candidate, List<BlockPos> placed) {
        for (BlockPos existing : placed) {
            // Squared distance compared against squared separation
            if (existing.m_123331_(candidate) < MIN_PORTAL_SEPARATION * MIN_PORTAL_SEPARATION) {
                return true;
            }
        }
        return false;
    }

    private static void placePortalInDoorway(ServerLevel level, BlockPos bottom) {
        BlockState portal = ModBlocks.WORKBENCH_PORTAL.get().m_49966_();
        for (int y = DOOR_BOTTOM_Y; y <= DOOR_TOP_Y; y++) {
            level.m_7731_(new BlockPos(bottom.m_123341_(), y, bottom.m_123343_()), portal, 3);
        }
        ModLog.info("Workbench exit placed in doorway at " + bottom.m_123341_() + " " + bottom.m_123342_() + " " + bottom.m_123343_());
    }

    private static void placeFallbackPortals(ServerLevel level, BlockPos center, int count, List<BlockPos> placed) {
        BlockState portal = ModBlocks.WORKBENCH_PORTAL.get().m_49966_();
        int added = 0;

        // Allows up to 400 tries, and no side walls are required. Each success is added to placed,
        // so later tries and the caller's logged count see it.
        for (int attempt = 0; attempt < 400 && added < count; attempt++) {
            int radius = MIN_RADIUS + RANDOM.nextInt(MAX_RADIUS - MIN_RADIUS + 1);
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            BlockPos pos = new BlockPos(
                center.m_123341_() + (int) (Math.cos(angle) * radius),
                DOOR_BOTTOM_Y,
                center.m_123343_() + (int) (Math.sin(angle) * radius)
            );

            if (!level.m_8055_(pos).m_60795_()
                || !level.m_8055_(pos.m_7494_()).m_60795_()
                || !isSolidWall(level, pos.m_7495_())
                || isTooCloseToPlaced(pos, placed)) {
                continue;
            }

            level.m_7731_(pos, portal, 3);
            level.m_7731_(pos.m_7494_(), portal, 3);
            placed.add(pos);
            added++;
            ModLog.info("Workbench fallback exit placed at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        }
    }
}
