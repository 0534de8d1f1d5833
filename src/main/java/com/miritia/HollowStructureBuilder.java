/*
 * Places decorative, block-only structures into a server level at a given origin. A caller picks a
 * Kind, directly or through randomKind, and build sends it to one private builder. Each builder
 * draws its sizes, materials and options from the passed RandomSource and writes blocks at offsets
 * from the origin with flag 2. Room-like builders first lay a hollow box with buildShell, then
 * carve openings, and finally call addInterior and addRedstoneLighting. Those two helpers only
 * fill cells that are air at that moment, so they must run after the shell and openings exist.
 */
package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Generates simple surface structures from blocks only - no mobs.
 * Structures are mostly decorative: walls, floors, roofs, a little furniture, plus optional redstone torches.
 */
public final class HollowStructureBuilder {

    /**
     * Every constant has its own case in build, but HOUSE and SEALED_HOUSE both reach buildHouse
     * and differ only in the door flag. randomKind indexes values(), so a new constant becomes
     * pickable at once; without a matching case in build it would be chosen but place nothing.
     */
    public enum Kind {
        HOUSE,
        SEALED_HOUSE,
        TOWER,
        RUIN,
        STAIRS_TO_NOWHERE,
        CORRIDOR,
        HOUSE_IN_HOUSE,
        MONOLITH,
        ARCH,
        ENCLOSURE,
        PIT,
        TWO_FLOOR_HOUSE,
        BROKEN_WALL,
        FILLED_HOUSE,
        PILLAR_ROW,
        STEP_PYRAMID,
        TORCH_CIRCLE,
        SUNKEN_HOUSE,
        DESCENDING_STAIRS
    }

    /**
     * Default states of the block types used as building materials; AIR is written explicitly to
     * carve doorways, holes and hollow interiors.
     */
    private static final BlockState COBBLE       = Blocks.f_50652_.m_49966_();
    private static final BlockState MOSSY        = Blocks.f_50079_.m_49966_();
    private static final BlockState STONE_BRICKS = Blocks.f_50222_.m_49966_();
    private static final BlockState STONE        = Blocks.f_50069_.m_49966_();
    private static final BlockState PLANKS       = Blocks.f_50705_.m_49966_();
    private static final BlockState AIR          = Blocks.f_50016_.m_49966_();
    private static final BlockState REDSTONE_TORCH = Blocks.f_50174_.m_49966_();

    private HollowStructureBuilder() {}

    /**
     * The index comes from m_188503_(all.length), so each constant gets one equal slot however the
     * enum is ordered.
     */
    public static Kind randomKind(RandomSource random) {
        Kind[] all = Kind.values();
        return all[random.m_188503_(all.length)];
    }

    /** Build a structure of the given kind at {@code origin}. */
    public static void build(ServerLevel level, BlockPos origin, Kind kind, RandomSource random) {
        // The RandomSource is handed on unchanged, so every size and material choice for one
        // structure comes from this one source.
        switch (kind) {
            case HOUSE            -> buildHouse(level, origin, random, true);
            case SEALED_HOUSE     -> buildHouse(level, origin, random, false);
            case TOWER            -> buildTower(level, origin, random);
            case RUIN             -> buildRuin(level, origin, random);
            case STAIRS_TO_NOWHERE-> buildStairs(level, origin, random);
            case CORRIDOR         -> buildCorridor(level, origin, random);
            case HOUSE_IN_HOUSE   -> buildHouseInHouse(level, origin, random);
            case MONOLITH         -> buildMonolith(level, origin, random);
            case ARCH             -> buildArch(level, origin, random);
            case ENCLOSURE        -> buildEnclosure(level, origin, random);
            case PIT              -> buildPit(level, origin, random);
            case TWO_FLOOR_HOUSE  -> buildTwoFloorHouse(level, origin, random);
            case BROKEN_WALL      -> buildBrokenWall(level, origin, random);
            case FILLED_HOUSE     -> buildFilledHouse(level, origin, random);
            case PILLAR_ROW       -> buildPillarRow(level, origin, random);
            case STEP_PYRAMID     -> buildStepPyramid(level, origin, random);
            case TORCH_CIRCLE     -> buildTorchCircle(level, origin, random);
            case SUNKEN_HOUSE     -> buildSunkenHouse(level, origin, random);
            case DESCENDING_STAIRS-> buildDescendingStairs(level, origin, random);
        }
    }

    // ---------------------------------------------------------------- Kinds

    /**
     * Two stacked rooms with a hole in the upper floor and an open doorway on the ground
     * floor.
     */
    private static void buildTwoFloorHouse(ServerLevel level, BlockPos o, RandomSource r) {
        // Both shells reuse w and l, so the floors share one footprint; buildShell loops
        // inclusively, so a draw giving w = 9 spans x = 0..9, ten blocks.
        int w = 7 + r.m_188503_(3);
        int l = 7 + r.m_188503_(3);
        int h = 4; // each floor height

        // Ground floor: cobble shell
        buildShell(level, o, w, l, h, COBBLE, COBBLE, r);
        // Upper floor: another shell on top, planks roof. It starts above the ground shell's roof,
        // which stays as its floor.
        buildShell(level, o.m_6630_(h + 1), w, l, h, COBBLE, PLANKS, r);

        // Carve a ground-floor doorway (front)
        int dx = 1 + r.m_188503_(Math.max(1, w - 1));
        // The doorway sits in the front wall at z = 0 and is two blocks tall. dx starts at 1 and
        // the bound is w - 1, so with w = 7 it falls in 1..6, clear of the corner columns at 0 and
        // 7.
        level.m_7731_(o.m_7918_(dx, 0, 0), AIR, 2);
        level.m_7731_(o.m_7918_(dx, 1, 0), AIR, 2);

        // Cut a two-block hole in the upper floor
        int hx = 2 + r.m_188503_(Math.max(1, w - 3));
        // The hole is two blocks along x, so hx + 1 must also stay inside. With w = 7 the bound is
        // 4, giving hx 2..5 and hx + 1 at most 6, short of the wall at 7; hz works the same way
        // along z.
        int hz = 2 + r.m_188503_(Math.max(1, l - 3));
        // y = h is the ground shell's roof layer, which is also the upper room's floor, so the
        // hole joins the two rooms.
        level.m_7731_(o.m_7918_(hx, h, hz), AIR, 2);
        level.m_7731_(o.m_7918_(hx + 1, h, hz), AIR, 2);

        // Furnish the ground floor, light both floors
        addInterior(level, o, w, l, r);
        // Lighting runs after furnishing, and it only uses air cells, so torches cannot overwrite
        // the bed or other items.
        addRedstoneLighting(level, o, w, l, h, r);
        // The second call uses the upper shell's own origin, so its torches sit h + 1 blocks higher.
        addRedstoneLighting(level, o.m_6630_(h + 1), w, l, h, r);
    }

    /** A long freestanding wall that doesn't enclose anything — ruin facade feel. */
    private static void buildBrokenWall(ServerLevel level, BlockPos o, RandomSource r) {
        // The wall runs len blocks from the origin, east or south. Each column is built
        // separately, so gaps and heights differ per column.
        int len = 10 + r.m_188503_(14);
        int h = 3 + r.m_188503_(4);
        Direction along = r.m_188499_() ? Direction.EAST : Direction.SOUTH;
        for (int i = 0; i < len; i++) {
            BlockPos p = o.m_5484_(along, i);
            // Vary the column height to make it look crumbled
            int colH = r.m_188503_(4) == 0 ? r.m_188503_(h) : h;
            for (int y = 0; y <= colH; y++) {
                level.m_7731_(p.m_6630_(y), r.m_188503_(5) == 0 ? MOSSY : COBBLE, 2);
            }
        }
        // Sometimes a torch beside the middle of the wall
        if (r.m_188499_()) {
            // The torch goes at the middle column, then one step clockwise of the wall direction,
            // off the wall line. It is placed only if that cell is air.
            BlockPos tp = o.m_5484_(along, len / 2).m_121945_(along.m_122427_());
            if (level.m_8055_(tp).m_60795_()) {
                level.m_7731_(tp, REDSTONE_TORCH, 2);
            }
        }
    }

    /**
     * A fully solid house-sized block of cobblestone or stone bricks — only a shallow
     * door notch on the front face.
     */
    private static void buildFilledHouse(ServerLevel level, BlockPos o, RandomSource r) {
        // Solid box with both ends included, so w = l = 5 and h = 3 fill 6 × 6 × 4 = 144 blocks of
        // one material.
        int w = 5 + r.m_188503_(4);
        int l = 5 + r.m_188503_(4);
        int h = 3 + r.m_188503_(2);
        BlockState mat = r.m_188499_() ? COBBLE : STONE_BRICKS;
        for (int x = 0; x <= w; x++) {
            for (int z = 0; z <= l; z++) {
                for (int y = 0; y <= h; y++) {
                    level.m_7731_(o.m_7918_(x, y, z), mat, 2);
                }
            }
        }
        // A 1x2 door notch on one face so it's not just a block
        int dx = 1 + r.m_188503_(Math.max(1, w - 1));
        // The notch is cleared only at z = 0, one block deep, so the rest of the box stays solid
        // behind it.
        level.m_7731_(o.m_7918_(dx, 0, 0), AIR, 2);
        level.m_7731_(o.m_7918_(dx, 1, 0), AIR, 2);
    }

    /** A row of freestanding pillars — purely decorative, nothing connecting them. */
    private static void buildPillarRow(ServerLevel level, BlockPos o, RandomSource r) {
        // count pillars, each h + 1 blocks tall since the height loop is inclusive.
        int count = 4 + r.m_188503_(5);
        int h = 4 + r.m_188503_(6);
        // Gap between pillars (in blocks), so only every (spacing + 1)-th column is
        // actually placed — the rest of the run is left bare.
        int spacing = 2 + r.m_188503_(3);
        Direction along = r.m_188499_() ? Direction.EAST : Direction.SOUTH;
        for (int i = 0; i < count; i++) {
            // Pillars are spaced spacing + 1 apart; with spacing 2 and count 4 the bases sit at 0,
            // 3, 6 and 9 along the row.
            BlockPos base = o.m_5484_(along, i * (spacing + 1));
            for (int y = 0; y <= h; y++) {
                level.m_7731_(base.m_6630_(y), STONE, 2);
            }
            // Some pillars get a torch beside their base
            if (r.m_188503_(3) == 0) {
                BlockPos tp = base.m_121945_(along.m_122427_());
                if (level.m_8055_(tp).m_60795_()) {
                    level.m_7731_(tp, REDSTONE_TORCH, 2);
                }
            }
        }
    }

    /** A step pyramid — wider at the base, narrowing to a single block at the top. */
    private static void buildStepPyramid(ServerLevel level, BlockPos o, RandomSource r) {
        // Layer s has radius steps - s, so the bottom is a (2·steps + 1)-wide square and the top
        // layer at y = steps is a single block. With steps 4 the layers are 9, 7, 5, 3 and 1 wide.
        // Unlike the box builders, it is centred on the origin rather than extending in positive x
        // and z.
        int steps = 4 + r.m_188503_(4);
        for (int s = 0; s <= steps; s++) {
            int radius = steps - s;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Each block gets its own draw, about one in seven mossy.
                    BlockState state = r.m_188503_(7) == 0 ? MOSSY : COBBLE;
                    level.m_7731_(o.m_7918_(x, s, z), state, 2);
                }
            }
        }
    }

    /** A ring of redstone torches, placed only where there is ground beneath them. */
    private static void buildTorchCircle(ServerLevel level, BlockPos o, RandomSource r) {
        // The ring is centred on the origin at the origin's height.
        int radius = 3 + r.m_188503_(4);
        int posts = 6 + r.m_188503_(7);
        for (int i = 0; i < posts; i++) {
            // Posts are at evenly spaced angles, and positions are rounded to whole blocks. With
            // radius 3 and 6 posts, post 1 at 60° gives cos·3 = 1.5 → 2 and sin·3 ≈ 2.6 → 3, so it
            // lands at (2, 3). Two posts that round to the same cell yield one torch, because the
            // second finds the cell taken.
            double angle = 2 * Math.PI * i / posts;
            int px = (int) Math.round(Math.cos(angle) * radius);
            int pz = (int) Math.round(Math.sin(angle) * radius);
            BlockPos pos = o.m_7918_(px, 0, pz);
            // A torch needs an air cell with a non-air block directly below, so spots over holes
            // or already filled are skipped.
            if (level.m_8055_(pos).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_()) {
                level.m_7731_(pos, REDSTONE_TORCH, 2);
            }
        }
        // Centre marker
        if (r.m_188499_()) {
            // The centre block is written last and unconditionally, replacing whatever is at the
            // origin.
            level.m_7731_(o, STONE_BRICKS, 2);
        }
    }

    /**
     * A house shell set two blocks below the surface, so only its upper part and roof
     * stick out of the ground.
     */
    private static void buildSunkenHouse(ServerLevel level, BlockPos o, RandomSource r) {
        int w = 6 + r.m_188503_(4);
        int l = 6 + r.m_188503_(4);
        int h = 4;
        // The shell starts two blocks down, so with h = 4 its layers span y = -2..2 relative to
        // the surface origin, with the roof at +2.
        BlockPos src = o.m_6625_(2);
        buildShell(level, src, w, l, h, COBBLE, PLANKS, r);
        // Opening at surface level, up near the roof
        int dx = 1 + r.m_188503_(Math.max(1, w - 1));
        // Relative to src, y = h - 2 and h - 1 are 2 and 3, which are y = 0 and 1 at the surface
        // origin, so the opening is a walk-in door at ground level.
        level.m_7731_(src.m_7918_(dx, h - 2, 0), AIR, 2);
        level.m_7731_(src.m_7918_(dx, h - 1, 0), AIR, 2);
        // Both helpers get src, so furniture and torches sit on the sunken floor, not at the
        // surface.
        addInterior(level, src, w, l, r);
        addRedstoneLighting(level, src, w, l, h, r);
    }

    /**
     * Short descending passage: two 2-wide steps carved downward, ending on a
     * stone-brick landing. Pure decoration — nothing at the bottom.
     */
    private static void buildDescendingStairs(ServerLevel level, BlockPos o, RandomSource r) {
        // Only the direction is random; the stair shape is fixed.
        Direction along = Direction.Plane.HORIZONTAL.m_235690_(r);
        BlockPos cur = o;
        // Two steps is a fixed count, so the passage always ends two blocks down.
        int steps = 2;
        for (int i = 0; i < steps; i++) {
            // Carve a 2-tall opening for this step
            for (int side = 0; side <= 1; side++) {
                // Each step is two columns wide: cur and its clockwise neighbour. Each column is
                // cleared at its level and the block above.
                BlockPos n = cur.m_5484_(along.m_122427_(), side);
                level.m_7731_(n, AIR, 2);
                level.m_7731_(n.m_7494_(), AIR, 2);
            }
            // Next step is one forward and one lower
            cur = cur.m_121945_(along).m_7495_();
        }
        // Final landing: a solid stone-brick floor
        for (int side = 0; side <= 1; side++) {
            // After two steps cur sits 2 forward and 2 down from the origin; the landing is laid
            // there, and the two blocks above it are cleared so it is walked onto from the last step.
            BlockPos n = cur.m_5484_(along.m_122427_(), side);
            level.m_7731_(n, STONE_BRICKS, 2);
            level.m_7731_(n.m_7494_(), AIR, 2);
            level.m_7731_(n.m_6630_(2), AIR, 2);
        }
        // A torch above the first step down
        BlockPos ep = o.m_121945_(along).m_7494_();
        if (level.m_8055_(ep).m_60795_()) {
            level.m_7731_(ep, REDSTONE_TORCH, 2);
        }
    }

    /**
     * Footprint and height are drawn first, then wall and roof materials, so the draw order is the
     * same for both the sealed and doored variants.
     */
    private static void buildHouse(ServerLevel level, BlockPos o, RandomSource r, boolean hasDoor) {
        int w = 5 + r.m_188503_(4);
        int l = 5 + r.m_188503_(4);
        int h = 3 + r.m_188503_(2);
        BlockState wall = r.m_188499_() ? COBBLE : STONE_BRICKS;
        BlockState roof = r.m_188499_() ? PLANKS : MOSSY;
        buildShell(level, o, w, l, h, wall, roof, r);
        // A sealed house stops here, so it gets no doorway, furniture or lighting; only
        // buildShell's random wall gaps open it.
        if (!hasDoor) return;

        // Carve a doorway (1x2) in the front or back wall, chosen at random
        int dx = 1 + r.m_188503_(Math.max(1, w - 1));
        // dz picks the front wall at z = 0 or the back wall at z = l; the doorway column is drawn
        // as in the other builders.
        int dz = r.m_188499_() ? 0 : l;
        level.m_7731_(o.m_7918_(dx, 0, dz), AIR, 2);
        level.m_7731_(o.m_7918_(dx, 1, dz), AIR, 2);

        // Furnishing comes before lighting so torches skip cells the furniture took.
        addInterior(level, o, w, l, r);
        addRedstoneLighting(level, o, w, l, h, r);
    }

    /**
     * Outer room is 10 to 12 blocks across with an inner stone-brick box inside it; the outer
     * shell must be built first, or its air-clearing pass would erase the inner box.
     */
    private static void buildHouseInHouse(ServerLevel level, BlockPos o, RandomSource r) {
        int w = 9 + r.m_188503_(3);
        int l = 9 + r.m_188503_(3);
        int h = 4;
        buildShell(level, o, w, l, h, COBBLE, PLANKS, r);
        // Outer doorway
        int dx = 1 + r.m_188503_(Math.max(1, w - 1));
        level.m_7731_(o.m_7918_(dx, 0, 0), AIR, 2);
        level.m_7731_(o.m_7918_(dx, 1, 0), AIR, 2);

        // Inner smaller structure
        BlockPos innerOrigin = o.m_7918_(3, 0, 3);
        int iw = Math.max(2, w - 6);
        int il = Math.max(2, l - 6);
        // With height 2 the inner box has walls at y = 0..1 and a roof at y = 2. No doorway is
        // carved, so only buildShell's random gaps open it.
        buildShell(level, innerOrigin, iw, il, 2, STONE_BRICKS, STONE_BRICKS, r);

        // Floor torches are drawn across the whole outer interior; because only air is checked,
        // some can land inside the inner box's hollow.
        addRedstoneLighting(level, o, w, l, h, r);
    }

    /**
     * Fixed 4 × 4 footprint (s = 3, inclusive) with a 2 × 2 hollow core cleared from y = 0 to h
     * and no roof, so it is open to the sky.
     */
    private static void buildTower(ServerLevel level, BlockPos o, RandomSource r) {
        int s = 3;
        int h = 8 + r.m_188503_(10);
        BlockState wall = r.m_188499_() ? COBBLE : MOSSY;
        for (int x = 0; x <= s; x++) {
            for (int z = 0; z <= s; z++) {
                for (int y = 0; y <= h; y++) {
                    boolean edge = x == 0 || x == s || z == 0 || z == s;
                    level.m_7731_(o.m_7918_(x, y, z), edge ? wall : AIR, 2);
                }
            }
        }
        // Lighting at the base
        if (r.m_188499_()) {
            // No air check is needed here, since the loop above has just set (1, 0, 1) to air.
            level.m_7731_(o.m_7918_(1, 0, 1), REDSTONE_TORCH, 2);
        }
    }

    /**
     * Only perimeter cells get blocks, and each wall column draws its own height, giving a jagged
     * outline with no roof or cleared interior.
     */
    private static void buildRuin(ServerLevel level, BlockPos o, RandomSource r) {
        int w = 6 + r.m_188503_(6);
        int l = 6 + r.m_188503_(6);
        int h = 2 + r.m_188503_(3);
        for (int x = 0; x <= w; x++) {
            for (int z = 0; z <= l; z++) {
                boolean edge = x == 0 || x == w || z == 0 || z == l;
                if (!edge) continue;
                // wallH is drawn below h + 1 and the loop is inclusive, so with h = 2 a column is
                // 1 to 3 blocks tall; every column keeps at least its y = 0 block.
                int wallH = r.m_188503_(h + 1);
                for (int y = 0; y <= wallH; y++) {
                    level.m_7731_(o.m_7918_(x, y, z), r.m_188499_() ? COBBLE : MOSSY, 2);
                }
            }
        }
        // Random torches
        int torches = r.m_188503_(3);
        for (int i = 0; i < torches; i++) {
            // x and z can reach w or l, which are wall columns. Because every wall column has a
            // block at y = 0, the air check skips those spots.
            BlockPos p = o.m_7918_(1 + r.m_188503_(w), 0, 1 + r.m_188503_(l));
            if (level.m_8055_(p).m_60795_()) {
                level.m_7731_(p, REDSTONE_TORCH, 2);
            }
        }
    }

    /**
     * Solid two-wide steps rise one block per step with nothing filled beneath; len 8 ends with
     * the top step seven forward and seven up.
     */
    private static void buildStairs(ServerLevel level, BlockPos o, RandomSource r) {
        int len = 8 + r.m_188503_(12);
        Direction dir = Direction.Plane.HORIZONTAL.m_235690_(r);
        BlockPos cur = o;
        for (int i = 0; i < len; i++) {
            // Two-wide solid block step
            level.m_7731_(cur, COBBLE, 2);
            level.m_7731_(cur.m_121945_(dir.m_122427_()), COBBLE, 2);
            cur = cur.m_121945_(dir).m_7494_();
        }
        // Nothing at the top.
    }

    private static void buildCorridor(ServerLevel level, BlockPos o, RandomSource r) {
        int len = 16 + r.m_188503_(16);
        int h = 3;
        Direction dir = r.m_188499_() ? Direction.EAST : Direction.SOUTH;
        // w and l swap so the long side follows dir. The short side is 3, which with inclusive
        // loops gives walls at 0 and 3 and a two-block-wide inside at 1..2.
        int w = (dir == Direction.EAST) ? len : 3;
        int l = (dir == Direction.EAST) ? 3 : len;
        for (int x = 0; x <= w; x++) {
            for (int z = 0; z <= l; z++) {
                for (int y = 0; y <= h; y++) {
                    boolean edge = x == 0 || x == w || z == 0 || z == l;
                    BlockPos p = o.m_7918_(x, y, z);
                    if (y == h) {
                        level.m_7731_(p, COBBLE, 2);
                    } else if (edge) {
                        // About one wall block in twenty is left as air, at any height below the
                        // roof.
                        level.m_7731_(p, r.m_188503_(20) == 0 ? AIR : COBBLE, 2);
                    } else {
                        level.m_7731_(p, AIR, 2);
                    }
                }
            }
        }
        // Open both ends
        if (dir == Direction.EAST) {
            for (int y = 0; y <= 1; y++) {
                level.m_7731_(o.m_7918_(0, y, 1), AIR, 2);
                level.m_7731_(o.m_7918_(w, y, 1), AIR, 2);
            }
        } else {
            for (int y = 0; y <= 1; y++) {
                level.m_7731_(o.m_7918_(1, y, 0), AIR, 2);
                level.m_7731_(o.m_7918_(1, y, l), AIR, 2);
            }
        }
        // Periodic torches
        for (int i = 3; i < len; i += 5 + r.m_188503_(3)) {
            BlockPos tp = (dir == Direction.EAST)
                    ? o.m_7918_(i, 1, 1)
                    : o.m_7918_(1, 1, i);
            // Each torch sits in the inside column next to the wall at offset 0 and faces away
            // from it; mount is the wall cell behind it.
            Direction mountSide = (dir == Direction.EAST) ? Direction.SOUTH : Direction.EAST;
            // Place wall-mounted torch against the side wall
            BlockPos mount = tp.m_121945_(mountSide.m_122424_());
            // If a random wall gap left the mount cell as air, or tp is already filled, no torch
            // is placed there.
            if (level.m_8055_(tp).m_60795_() && !level.m_8055_(mount).m_60795_()) {
                level.m_7731_(tp, Blocks.f_50123_.m_49966_()
                        .m_61124_(HorizontalDirectionalBlock.f_54117_, mountSide), 2);
            }
        }
    }

    private static void buildMonolith(ServerLevel level, BlockPos o, RandomSource r) {
        // The solid shaft is (s + 1) squared in cross-section and h + 1 tall; s = 1 gives a 2 × 2
        // column.
        int s = 1 + r.m_188503_(3);
        int h = 10 + r.m_188503_(12);
        for (int x = 0; x <= s; x++) {
            for (int z = 0; z <= s; z++) {
                for (int y = 0; y <= h; y++) {
                    level.m_7731_(o.m_7918_(x, y, z), r.m_188503_(6) == 0 ? MOSSY : STONE, 2);
                }
            }
        }
    }

    private static void buildArch(ServerLevel level, BlockPos o, RandomSource r) {
        int span = 4 + r.m_188503_(4);
        int h = 4 + r.m_188503_(4);
        Direction dir = r.m_188499_() ? Direction.EAST : Direction.SOUTH;
        // The second pillar stands span blocks from the origin along dir.
        BlockPos right = o.m_5484_(dir, span);
        // Two pillars
        for (int y = 0; y <= h; y++) {
            level.m_7731_(o.m_6630_(y), COBBLE, 2);
            level.m_7731_(right.m_6630_(y), COBBLE, 2);
        }
        // Top beam
        for (int i = 0; i <= span; i++) {
            // The beam covers i = 0..span, so it also caps both pillar tops at y = h.
            level.m_7731_(o.m_5484_(dir, i).m_6630_(h), COBBLE, 2);
        }
        if (r.m_188499_()) {
            // The torch goes at ground level halfway between the pillars, with no air check; span
            // 5 puts it at offset 2.
            level.m_7731_(o.m_5484_(dir, span / 2), REDSTONE_TORCH, 2);
        }
    }

    private static void buildEnclosure(ServerLevel level, BlockPos o, RandomSource r) {
        // Roofless perimeter wall, h + 1 blocks tall (2 or 3), with the inside left as it was.
        int w = 8 + r.m_188503_(7);
        int l = 8 + r.m_188503_(7);
        int h = 1 + r.m_188503_(2);
        for (int x = 0; x <= w; x++) {
            for (int z = 0; z <= l; z++) {
                boolean edge = x == 0 || x == w || z == 0 || z == l;
                if (edge) {
                    for (int y = 0; y <= h; y++) {
                        level.m_7731_(o.m_7918_(x, y, z), COBBLE, 2);
                    }
                }
            }
        }
        // Single low entrance on -Z
        int dx = 1 + r.m_188503_(Math.max(1, w - 1));
        // The entrance clears the full wall height at z = 0, so it is an open gap rather than a
        // door hole.
        for (int y = 0; y <= h; y++) {
            level.m_7731_(o.m_7918_(dx, y, 0), AIR, 2);
        }
        if (r.m_188499_()) {
            // Both torches sit just inside opposite corners and overwrite those cells without
            // checking them.
            level.m_7731_(o.m_7918_(1, 0, 1), REDSTONE_TORCH, 2);
            level.m_7731_(o.m_7918_(w - 1, 0, l - 1), REDSTONE_TORCH, 2);
        }
    }

    private static void buildPit(ServerLevel level, BlockPos o, RandomSource r) {
        // The hole is a (2·r0 + 1)-wide square centred on the origin; the origin's own layer is
        // left intact.
        int r0 = 2 + r.m_188503_(3);
        // Carve a two-deep hole below the origin
        for (int x = -r0; x <= r0; x++) {
            for (int z = -r0; z <= r0; z++) {
                level.m_7731_(o.m_7918_(x, -1, z), AIR, 2);
                level.m_7731_(o.m_7918_(x, -2, z), AIR, 2);
            }
        }
        // Torches around the rim
        int torches = 2 + r.m_188503_(3);
        for (int i = 0; i < torches; i++) {
            int side = r.m_188503_(4);
            // off runs -r0..r0 along one side, and the torch line sits at distance r0 + 1, just
            // outside the cleared square.
            int off = -r0 + r.m_188503_(r0 * 2 + 1);
            BlockPos tp = switch (side) {
                case 0 -> o.m_7918_(off, 0, -r0 - 1);
                case 1 -> o.m_7918_(off, 0, r0 + 1);
                case 2 -> o.m_7918_(-r0 - 1, 0, off);
                default -> o.m_7918_(r0 + 1, 0, off);
            };
            // A torch needs air at the rim spot and a non-air block below it, so rim spots over
            // drops or inside terrain are skipped.
            if (level.m_8055_(tp).m_60795_() && !level.m_8055_(tp.m_7495_()).m_60795_()) {
                level.m_7731_(tp, REDSTONE_TORCH, 2);
            }
        }
    }

    // ---------------------------------------------------------------- Helpers

    private static void buildShell(ServerLevel level, BlockPos o, int w, int l, int h,
                                   BlockState wall, BlockState roof, RandomSource r) {
        // Loops include both ends, so the box is (w + 1) × (l + 1). The roof at y = h covers the
        // whole footprint, walls fill y = 0..h-1 on the edges, and every inner cell below the roof
        // is cleared to air. No floor is placed, so whatever lies below y = 0 stays.
        for (int x = 0; x <= w; x++) {
            for (int z = 0; z <= l; z++) {
                for (int y = 0; y <= h; y++) {
                    BlockPos p = o.m_7918_(x, y, z);
                    boolean edge = x == 0 || x == w || z == 0 || z == l;
                    // The roof check comes before the edge check, so the top layer above the walls
                    // is roof, not wall.
                    if (y == h) {
                        level.m_7731_(p, roof, 2);
                    } else if (edge) {
                        // Sprinkle a few gaps into the walls
                        level.m_7731_(p, r.m_188503_(16) == 0 ? AIR : wall, 2);
                    } else {
                        level.m_7731_(p, AIR, 2);
                    }
                }
            }
        }
    }

    /**
     * Each item needs air at its spot, so it only works on a room whose interior has already been
     * cleared. Its booleans are drawn even when a spot turns out to be blocked.
     */
    private static void addInterior(ServerLevel level, BlockPos o, int w, int l, RandomSource r) {
        // One in three rooms stays unfurnished
        if (r.m_188503_(3) == 0) return;
        if (r.m_188499_()) {
            Direction bedFacing = r.m_188499_() ? Direction.EAST : Direction.SOUTH;
            // The foot is at (2, 0, 2) and the head one step east or south; with the smallest
            // room, w = 5, the head at x = 3 or z = 3 is still inside.
            BlockPos bedFoot = o.m_7918_(2, 0, 2);
            BlockPos bedHead = bedFoot.m_121945_(bedFacing);
            if (level.m_8055_(bedFoot).m_60795_() && level.m_8055_(bedHead).m_60795_()) {
                BlockState foot = Blocks.f_50066_.m_49966_()
                        .m_61124_(HorizontalDirectionalBlock.f_54117_, bedFacing)
                        .m_61124_(BedBlock.f_49440_, BedPart.FOOT);
                // The head is derived from the foot state by changing only the part, so both
                // halves share the facing.
                BlockState head = foot.m_61124_(BedBlock.f_49440_, BedPart.HEAD);
                level.m_7731_(bedFoot, foot, 2);
                level.m_7731_(bedHead, head, 2);
            }
        }
        if (r.m_188499_()) {
            // Near the corner at x = w - 1, z = 1, just inside the front wall.
            BlockPos cp = o.m_7918_(w - 1, 0, 1);
            if (level.m_8055_(cp).m_60795_()) {
                level.m_7731_(cp, Blocks.f_50091_.m_49966_(), 2);
            }
        }
        // A small barrel
        if (r.m_188499_()) {
            // The opposite inner corner, x = 1, z = l - 1.
            BlockPos bp = o.m_7918_(1, 0, l - 1);
            if (level.m_8055_(bp).m_60795_()) {
                level.m_7731_(bp, Blocks.f_50618_.m_49966_(), 2);
            }
        }
    }

    private static void addRedstoneLighting(ServerLevel level, BlockPos o, int w, int l, int h, RandomSource r) {
        // 66% chance to have lighting
        if (r.m_188503_(3) == 0) return;
        // One to three floor torches at random interior cells, each placed only on air.
        int floorTorches = 1 + r.m_188503_(3);
        for (int i = 0; i < floorTorches; i++) {
            int x = 1 + r.m_188503_(Math.max(1, w - 1));
            int z = 1 + r.m_188503_(Math.max(1, l - 1));
            BlockPos p = o.m_7918_(x, 0, z);
            if (level.m_8055_(p).m_60795_()) {
                level.m_7731_(p, REDSTONE_TORCH, 2);
            }
        }
        int wallTorches = 1 + r.m_188503_(3);
        // Wall torches go one block above the floor; for h = 1 this drops to 0 so they stay below
        // the roof.
        int wallY = Math.min(1, h - 1);
        for (int i = 0; i < wallTorches; i++) {
            int side = r.m_188503_(4);
            BlockPos p; Direction facing;
            switch (side) {
                // Each case puts p in the cell just inside one wall and faces it away from that
                // wall. For case 0, p is at z = 1 facing south, so the wall at z = 0 is behind it.
                case 0 -> { p = o.m_7918_(1 + r.m_188503_(Math.max(1, w - 1)), wallY, 1); facing = Direction.SOUTH; }
                case 1 -> { p = o.m_7918_(1 + r.m_188503_(Math.max(1, w - 1)), wallY, l - 1); facing = Direction.NORTH; }
                case 2 -> { p = o.m_7918_(1, wallY, 1 + r.m_188503_(Math.max(1, l - 1))); facing = Direction.EAST; }
                default -> { p = o.m_7918_(w - 1, wallY, 1 + r.m_188503_(Math.max(1, l - 1))); facing = Direction.WEST; }
            }
            if (level.m_8055_(p).m_60795_()) {
                BlockPos attach = p.m_121945_(facing.m_122424_());
                // The torch is placed only if the wall cell behind it is solid; a random gap from
                // buildShell there means no torch.
                if (!level.m_8055_(attach).m_60795_()) {
                    level.m_7731_(p, Blocks.f_50123_.m_49966_()
                            .m_61124_(HorizontalDirectionalBlock.f_54117_, facing), 2);
                }
            }
        }
    }
}
