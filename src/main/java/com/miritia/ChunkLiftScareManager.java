package com.miritia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Once a player's anger is at maximum, repeatedly lifts or deletes blocks in the columns of the
 * 3x3 chunks around them. A run ends when anger drops, the player leaves, 50 steps pass, or enough
 * chunks look raised.
 */
public class ChunkLiftScareManager {

    private static final int TICKS_PER_STEP = 20;           // 1 step / second

    private static final int RADIUS_CHUNKS = 1;
    /**
     * 3 * 3 = 9 chunks, centred on the player's chunk.
     */
    private static final int TOTAL_CHUNKS = (RADIUS_CHUNKS * 2 + 1) * (RADIUS_CHUNKS * 2 + 1); // 9
    /**
     * A run completes when 5 of the 9 chunks, just over half, pass the raised test.
     */
    private static final int HALF_CHUNKS_REQUIRED = 5;

    // VERY visible lift speed
    private static final int COLUMNS_PER_CHUNK_PER_STEP = 256; // all columns

    // Priority progression windows (step-based)
    private static final int STAGE_GRASS_ONLY_STEPS = 8;   // first 8 steps: ONLY grass blocks
    /**
     * These limits count from step 1. Steps 1-8 are stage 0, steps 9-16 are stage 1, and step 17
     * onward is stage 2.
     */
    private static final int STAGE_GRASS_PLANTS_STEPS = 16; // next 8 steps: grass blocks + plants

    // Hard cap on total steps
    private static final int MAX_STEPS = 50;

    // Highest lift level (depth below the surface) a column is processed to.
    private static final int LIFT_DEPTH = 120;

    // Sky ceiling that lifted blocks may not pass
    private static final int CLOUD_Y = 192;

    // Build rules
    private static final int TOP_LIFTS_REQUIRED = 2;
    /**
     * The surface layer (level 0) resolves after 2 lifts; every deeper layer needs 5.
     */
    private static final int STONE_LIFTS_REQUIRED = 5;

    /**
     * Delays are drawn inclusively from this range, so a column acts again 1 or 2 steps after it
     * was handled.
     */
    private static final int DELAY_MIN_STEPS = 1;
    private static final int DELAY_MAX_STEPS = 2;

    // Chance that a lifted block vanishes instead of moving up one block
    private static final float DISAPPEAR_ON_LIFT_CHANCE = 0.5f;

    // Priority tiers
    private static final int PRIO_GRASS_BLOCK = 0;
    private static final int PRIO_PLANTS = 1;
    private static final int PRIO_DIRT = 2;
    private static final int PRIO_OTHER = 3;

    /**
     * Captured once when the run starts; surfaceY is not updated as blocks are moved or removed.
     */
    public static final class ColumnInfo {
        public final int worldX;
        public final int worldZ;
        public final int surfaceY; // MOTION_BLOCKING_NO_LEAVES

        public ColumnInfo(int worldX, int worldZ, int surfaceY) {
            this.worldX = worldX;
            this.worldZ = worldZ;
            this.surfaceY = surfaceY;
        }
    }

    private static final class ChunkLiftData {
        final UUID playerUUID;
        final ServerLevel level; // the level whose columns were captured
        int ticks = 0;
        int step = 0;

        final List<List<ColumnInfo>> columnsByChunkIndex; // index -> chunk columns
        /**
         * Because COLUMNS_PER_CHUNK_PER_STEP equals a full chunk, toProcess is the whole list and
         * the cursor comes back to the same value. The rotation only matters if that constant is
         * set below a chunk's column count.
         */
        final int[] cursorByChunkIndex;                   // per-chunk fair cursor

        // Per-column: which lift layer to do next, and how many successful lifts this layer.
        final List<int[]> liftLevelByChunkIndex;
        final List<int[]> liftsInLevelByChunkIndex;

        // Per-column next action time (delay 1 to 2 seconds)
        final List<int[]> nextAvailableStepByChunkIndex;

        /**
         * Each per-column array matches its chunk's column list by index, so those lists must keep
         * their size for the whole run.
         */
        ChunkLiftData(UUID playerUUID, ServerLevel level, List<List<ColumnInfo>> columnsByChunkIndex) {
            this.playerUUID = playerUUID;
            this.level = level;
            this.columnsByChunkIndex = columnsByChunkIndex;
            this.cursorByChunkIndex = new int[columnsByChunkIndex.size()];

            this.liftLevelByChunkIndex = new ArrayList<>(columnsByChunkIndex.size());
            this.liftsInLevelByChunkIndex = new ArrayList<>(columnsByChunkIndex.size());
            this.nextAvailableStepByChunkIndex = new ArrayList<>(columnsByChunkIndex.size());

            for (List<ColumnInfo> cols : columnsByChunkIndex) {
                liftLevelByChunkIndex.add(new int[cols.size()]);
                liftsInLevelByChunkIndex.add(new int[cols.size()]);
                nextAvailableStepByChunkIndex.add(new int[cols.size()]);
            }
        }
    }

    /**
     * One run per player UUID, shared across all levels.
     */
    private static final Map<UUID, ChunkLiftData> active = new HashMap<>();

    public static boolean startIfAngerMax(ServerPlayer player) {
        ServerLevel playerLevel = player.m_284548_();
        if (playerLevel == null) return false;

        UUID uuid = player.m_20148_();
        // A player who already has a run cannot start a second one.
        if (active.containsKey(uuid)) return false;

        Host13AngerManager am = Host13AngerManager.get(playerLevel);
        float p = am.getAngerPercent(uuid);
        // The run needs anger of at least 0.999 to start. tickAll applies the same limit every
        // tick to keep it going.
        if (p < 0.999f) return false;

        // Precompute columns once
        List<List<ColumnInfo>> columnsByChunkIndex = precomputeColumns(playerLevel, player);
        ChunkLiftData data = new ChunkLiftData(uuid, playerLevel, columnsByChunkIndex);

        // Initialize per-column delays (1..2 steps) so not everything begins on the same step.
        int baseStep = 0;
        for (int ci = 0; ci < columnsByChunkIndex.size(); ci++) {
            List<ColumnInfo> cols = columnsByChunkIndex.get(ci);
            int[] nextAvailable = data.nextAvailableStepByChunkIndex.get(ci);
            for (int i = 0; i < cols.size(); i++) {
                int delaySteps = DELAY_MIN_STEPS + playerLevel.f_46441_.m_188503_(DELAY_MAX_STEPS - DELAY_MIN_STEPS + 1);
                nextAvailable[i] = baseStep + delaySteps;
            }
        }

        active.put(uuid, data);

        playerLevel.m_6263_(
                null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11689_.m_203334_(),
                SoundSource.MASTER,
                2.5f,
                0.6f + playerLevel.f_46441_.m_188501_() * 0.4f
        );

        return true;
    }

    /**
     * Called with one level, used only to find players. Blocks are read and changed in the level
     * the run started in, at the column coordinates fixed then; while the player is in another
     * level the run waits.
     */
    public static void tickAll(ServerLevel overworldLevel) {
        if (active.isEmpty()) return;

        // Returning true ends and removes the run. Blocks already lifted or deleted stay as they
        // are.
        active.entrySet().removeIf(entry -> {
            UUID uuid = entry.getKey();
            ChunkLiftData data = entry.getValue();

            ServerPlayer player = overworldLevel.m_7654_().m_6846_().m_11259_(uuid);
            if (player == null || player.m_213877_()) return true;

            ServerLevel playerLevel = player.m_284548_();
            if (playerLevel == null) return true;

            Host13AngerManager am = Host13AngerManager.get(playerLevel);
            float p = am.getAngerPercent(uuid);
            if (p < 0.999f) return true;
            if (playerLevel != data.level) return false;

            data.ticks++;
            // Block work happens on every 20th call. The calls in between only count ticks.
            if (data.ticks < TICKS_PER_STEP) return false;
            data.ticks = 0;
            data.step++;

            int minY = playerLevel.m_141937_();
            // If m_151558_ returns 320 this gives 192; if it returns 128 it gives 126. A level
            // where this is within 5 of the bottom ends the run.
            int settleY = Math.min(CLOUD_Y, playerLevel.m_151558_() - 2);
            if (settleY <= minY + 5) return true;

            // Priority stage
            int stage;
            // The step-limit check comes after this, so step 50 returns before any block work and
            // at most 49 steps change blocks.
            if (data.step <= STAGE_GRASS_ONLY_STEPS) stage = 0;
            else if (data.step <= STAGE_GRASS_PLANTS_STEPS) stage = 1;
            else stage = 2;

            // Hard stop safety
            if (data.step >= MAX_STEPS) return true;

            // Process each 3x3 chunk fairly (fixed columns, rotating cursor)
            for (int ci = 0; ci < data.columnsByChunkIndex.size(); ci++) {
                List<ColumnInfo> cols = data.columnsByChunkIndex.get(ci);
                if (cols.isEmpty()) continue;

                int cursor = data.cursorByChunkIndex[ci];
                // Columns are taken from the cursor in order, wrapping around the end of the list.
                int toProcess = Math.min(COLUMNS_PER_CHUNK_PER_STEP, cols.size());

                int[] liftLevel = data.liftLevelByChunkIndex.get(ci);
                int[] liftsInLevel = data.liftsInLevelByChunkIndex.get(ci);
                int[] nextAvailable = data.nextAvailableStepByChunkIndex.get(ci);

                for (int n = 0; n < toProcess; n++) {
                    int colIndex = (cursor + n) % cols.size();

                    // Respect delay
                    if (data.step < nextAvailable[colIndex]) continue;

                    ColumnInfo col = cols.get(colIndex);

                    int lvl = liftLevel[colIndex];
                    int cnt = liftsInLevel[colIndex];

                    // Done lifting this column?
                    if (lvl > LIFT_DEPTH) {
                        // Skip repeatedly without doing costly scans
                        nextAvailable[colIndex] = data.step + 1;
                        // A finished column is rechecked every step but costs no block reads.
                        continue;
                    }

                    boolean lifted = false;
                    int liftedPrio = -1;

                    // Try to lift one source in this column (may need to advance levels if none found)
                    int safety = 0;
                    // The band height follows the level stored for the column. The surface level
                    // scans 2 blocks and deeper levels scan 5.
                    int forResolve = (lvl == 0) ? TOP_LIFTS_REQUIRED : STONE_LIFTS_REQUIRED;

                    // Up to 4 levels are tried per visit. Levels skipped in a search that lifts
                    // nothing are not saved, so the next visit starts from the stored level again,
                    // except levels above the sky ceiling, which are saved as passed.
                    while (!lifted && safety < 4 && lvl <= LIFT_DEPTH) {
                        safety++;

                        // For example, with surfaceY 70 the level-0 band is y 70-71, and level 3
                        // with a 5-block band is y 67-71.
                        int lo = col.surfaceY - lvl;
                        int hi = lo + (forResolve - 1);

                        // Clamp
                        lo = Math.max(minY, lo);
                        // Capping hi at settleY-1 means a block moved up one lands no higher than
                        // settleY.
                        hi = Math.min(settleY - 1, hi);

                        if (hi < lo) {
                            // This level is above sky ceiling, advance deeper
                            lvl++;
                            cnt = 0;
                            liftLevel[colIndex] = lvl;
                            liftsInLevel[colIndex] = cnt;
                            continue;
                        }

                        // Scan top -> bottom inside fixed band to find first suitable block to lift
                        for (int y = hi; y >= lo; y--) {
                            BlockPos src = new BlockPos(col.worldX, y, col.worldZ);
                            BlockState st = playerLevel.m_8055_(src);
                            if (st.m_60795_()) continue;

                            int prio = getLiftPriority(st);

                            // Stage gating
                            if (!isPriorityAllowed(stage, prio)) continue;

                            BlockPos dst = src.m_7494_();
                            // A block with anything non-air directly above it is skipped, not
                            // moved.
                            if (!playerLevel.m_8055_(dst).m_60795_()) continue;

                            // Either the block vanishes or it moves up one block
                            if (playerLevel.f_46441_.m_188501_() < DISAPPEAR_ON_LIFT_CHANCE) {
                                playerLevel.m_7731_(src, Blocks.f_50016_.m_49966_(), 3);
                            } else {
                                // The copy is placed above before the source is cleared.
                                playerLevel.m_7731_(dst, st, 3);
                                playerLevel.m_7731_(src, Blocks.f_50016_.m_49966_(), 3);
                            }

                            liftedPrio = prio;
                            lifted = true;
                            break;
                        }

                        if (!lifted) {
                            // no block found at this level; advance deeper next iteration
                            lvl++;
                            cnt = 0;
                        }
                    }

                    // Progress is only stored when a block was lifted
                    if (lifted) {
                        cnt++;
                        liftsInLevel[colIndex] = cnt;

                        // Recomputed for the level where the lift happened. Two surface lifts move
                        // the column to level 1, then five lifts per level after that.
                        forResolve = (lvl == 0) ? TOP_LIFTS_REQUIRED : STONE_LIFTS_REQUIRED;

                        if (cnt >= forResolve) {
                            lvl++;
                            cnt = 0;
                        }

                        liftLevel[colIndex] = lvl;
                        liftsInLevel[colIndex] = cnt;
                    }

                    // schedule next action for this column
                    int delay = DELAY_MIN_STEPS + playerLevel.f_46441_.m_188503_(DELAY_MAX_STEPS - DELAY_MIN_STEPS + 1);
                    // Every visited column gets a new delay, whether or not it lifted anything.
                    nextAvailable[colIndex] = data.step + delay;
                }

                data.cursorByChunkIndex[ci] = (cursor + toProcess) % cols.size();
            }

            // Completion test: 5/9 chunks show lifted columns near settleY
            int raisedChunks = 0;
            for (List<ColumnInfo> cols : data.columnsByChunkIndex) {
                if (cols.isEmpty()) continue;

                int raisedCols = 0;
                // For example, 256 columns need 128 raised, and a chunk with 1-3 columns needs 1.
                int colsNeeded = Math.max(1, cols.size() / 2);

                for (ColumnInfo c : cols) {
                    // Counting stops as soon as the chunk has enough raised columns.
                    if (isColumnRaisedNearTarget(playerLevel, c.worldX, c.worldZ, settleY)) {
                        raisedCols++;
                        if (raisedCols >= colsNeeded) break;
                    }
                }
                if (raisedCols >= colsNeeded) raisedChunks++;
            }

            if (raisedChunks >= HALF_CHUNKS_REQUIRED) return true;

            return false;
        });
    }

    /**
     * Stage 0 allows only PRIO_GRASS_BLOCK, stage 1 also allows PRIO_PLANTS, and stage 2 allows
     * all tiers.
     */
    private static boolean isPriorityAllowed(int stage, int prio) {
        // Stage 0: ONLY grass blocks
        if (stage == 0) return prio == PRIO_GRASS_BLOCK;
        // Stage 1: grass blocks + plants
        if (stage == 1) return prio == PRIO_GRASS_BLOCK || prio == PRIO_PLANTS;
        // Stage 2: everything
        return true;
    }

    private static boolean isColumnRaisedNearTarget(ServerLevel level, int x, int z, int settleY) {
        // "raised" means there are solids starting at/below settleY-2 going downward a bit
        for (int y = settleY - 2; y >= (settleY - 10) && y > level.m_141937_(); y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (!level.m_8055_(p).m_60795_()) return true;
        }
        return false;
    }

    /**
     * Only these four blocks get tiers 0-2. Every other block is tier 3 and can only be lifted
     * from stage 2.
     */
    private static int getLiftPriority(BlockState st) {
        if (st.m_60734_() == Blocks.f_50440_) return PRIO_GRASS_BLOCK;
        if (st.m_60734_() == Blocks.f_50034_ || st.m_60734_() == Blocks.f_50359_
                || st.m_60734_() == Blocks.f_50035_) {
            return PRIO_PLANTS;
        }
        if (st.m_60734_() == Blocks.f_50493_) return PRIO_DIRT;
        return PRIO_OTHER;
    }

    /**
     * Precompute columns in the 3x3 chunk grid and store their surface Y (motion-blocking).
     * This avoids CPU heightmap calls during gameplay.
     */
    private static List<List<ColumnInfo>> precomputeColumns(ServerLevel level, ServerPlayer player) {
        // The block coordinate is floored before the shift, so an x of -0.5 becomes -1 and gives
        // chunk -1.
        int baseChunkX = player.m_146903_() >> 4;
        int baseChunkZ = player.m_146907_() >> 4;

        // Chunks are added with cx in the outer loop, so the index is (cx+1)*3 + (cz+1).
        List<List<ColumnInfo>> byChunkIndex = new ArrayList<>(TOTAL_CHUNKS);

        for (int cx = -RADIUS_CHUNKS; cx <= RADIUS_CHUNKS; cx++) {
            for (int cz = -RADIUS_CHUNKS; cz <= RADIUS_CHUNKS; cz++) {
                int chunkX = baseChunkX + cx;
                int chunkZ = baseChunkZ + cz;

                List<ColumnInfo> cols = new ArrayList<>(256);

                for (int lx = 0; lx < 16; lx++) {
                    for (int lz = 0; lz < 16; lz++) {
                        int worldX = (chunkX << 4) + lx;
                        int worldZ = (chunkZ << 4) + lz;

                        int surfaceY = level.m_5452_(
                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                new BlockPos(worldX, 0, worldZ)
                        ).m_123342_();

                        // Columns whose height is at or beyond the level's bounds are left out, so
                        // a chunk list can be shorter than 256 or empty. Empty lists are skipped
                        // when ticking and in the completion test.
                        if (surfaceY <= level.m_141937_() || surfaceY >= level.m_151558_()) continue;
                        cols.add(new ColumnInfo(worldX, worldZ, surfaceY));
                    }
                }

                byChunkIndex.add(cols);
            }
        }

        return byChunkIndex;
    }

    // Entry point for commands; same anger requirement as startIfAngerMax
    public static boolean tryStartFromCommand(ServerPlayer player) {
        // Uses the same anger and one-run-per-player rules as startIfAngerMax.
        return startIfAngerMax(player);
    }
}
