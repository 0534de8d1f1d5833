/*
 * Exercises the void, workbench and hollow dimensions through the launcher. Each is entered with
 * /jumpscare and left by a portal block, a leave command, falling out, or the chaser. The rule
 * tests re-derive the generators' seeds and shapes directly: cell room rolls across a negative
 * chunk border, doorway checks, per-cell hollow seeding and the two-floor house. Private static
 * generator methods are reached by reflection through call. Each test gets its own world
 * directory, and one test boots two.
 */
package com.miritia;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The void, the workbench maze and the hollow: getting in, getting out, the chaser, and the rules they rest on. */
class DimensionJobsTest {

    /**
     * The world path is a parameter because some tests boot two worlds, each in its own temporary
     * directory.
     */
    private static Launcher boot(Path world, int seed) {
        Launcher launcher = Launcher.boot("--world", world.toString(), "--seed", String.valueOf(seed));
        Perceived.clear();
        return launcher;
    }

    private static ServerLevel level(Launcher l, ResourceKey<Level> key) { return l.server.m_129880_(key); }

    private static boolean is(ServerLevel level, int x, int y, int z, Block block) { return level.m_8055_(new BlockPos(x, y, z)).m_60713_(block); }

    /** The blocks of that kind at height y within r of (cx, cz). */
    private static List<BlockPos> find(ServerLevel level, Block block, int cx, int y, int cz, int r) {
        // Scans a (2r + 1) square at one height; r 150 is 301 × 301 = 90601 block reads.
        List<BlockPos> found = new ArrayList<>();
        for (int x = cx - r; x <= cx + r; x++)
            for (int z = cz - r; z <= cz + r; z++) if (is(level, x, y, z, block)) found.add(new BlockPos(x, y, z));
        return found;
    }

    private static void assertAt(Launcher l, ResourceKey<Level> dim, double x, double y, double z) {
        ServerPlayer p = l.player;
        assertEquals(dim, p.m_284548_().m_46472_());
        // The 1e-6 tolerance makes this an exact match for block-centred values such as 0.5.
        assertArrayEquals(new double[] {x, y, z}, new double[] {p.m_20185_(), p.m_20186_(), p.m_20189_()}, 1e-6);
    }

    /**
     * Takes the first declared method with that name and argument count, without comparing types.
     * The null target means only static methods can be called.
     */
    private static Object call(Class<?> owner, String name, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) { m.setAccessible(true); return m.invoke(null, args); }
        throw new NoSuchMethodException(name);
    }

    // ---- jobs -------------------------------------------------------------------------------------------------

    @Test
    void voidDimensionIsBuiltAroundThePlayer(@TempDir Path world) {
        Launcher l = boot(world, 1);
        l.run("/jumpscare void_dimension");
        assertTrue(Perceived.lines().contains("[chat] Teleporting to Void Dimension..."), Perceived.lines().toString());
        assertAt(l, VoidDimensionManager.VOID_DIMENSION, 0.5, 2, 0.5);
        ServerLevel v = level(l, VoidDimensionManager.VOID_DIMENSION);
        // Two corners at ±100 and two inner points must each hold the same block pair at y 0 and y
        // 1.
        for (int[] c : new int[][] {{-100, -100}, {100, 100}, {0, 0}, {-100, 57}})
            assertTrue(is(v, c[0], 0, c[1], Blocks.f_50259_) && is(v, c[0], 1, c[1], Blocks.f_49990_));
        // x 101 is just past the platform's edge at 100.
        assertFalse(is(v, 101, 0, 0, Blocks.f_50259_));
        // Portals are searched at y 2 within 150 blocks each way, and 2 to 4 must exist.
        int portals = find(v, ModBlocks.VOID_PORTAL.get(), 0, 2, 0, 150).size();
        assertTrue(portals >= 2 && portals <= 4, "portals: " + portals);
    }

    @Test
    void voidPortalAndLeaveVoidSendThePlayerHome(@TempDir Path world) {
        Launcher l = boot(world, 2);
        l.run("setblock 3 65 3 red_bed");
        l.run("bed 3 65 3"); // by day: the respawn point is set, no sleep
        l.run("/jumpscare void_dimension");
        BlockPos portal = find(level(l, VoidDimensionManager.VOID_DIMENSION), ModBlocks.VOID_PORTAL.get(), 0, 2, 0, 150).get(0);
        // Stepping onto the portal at y 2 is enough to return the player to the bed, centred at
        // (3.5, 65, 3.5).
        l.run("tp " + (portal.m_123341_() + 0.5) + " 2 " + (portal.m_123343_() + 0.5));
        assertAt(l, Level.f_46428_, 3.5, 65, 3.5);

        l.run("/jumpscare void_dimension");
        l.run("/leavevoid");
        // /leavevoid returns the player to this block position read from the server level, centred
        // on x and z, rather than to the bed used by the portal above.
        BlockPos spawn = l.server.m_129783_().m_220360_();
        assertAt(l, Level.f_46428_, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
    }

    @Test
    void workbenchDimensionIsAMazeOfCraftingTableRooms(@TempDir Path world) {
        Launcher l = boot(world, 3);
        l.run("/jumpscare workbench_dimension");
        assertTrue(Perceived.lines().contains("[chat] Teleporting to Workbench Dimension..."), Perceived.lines().toString());
        assertAt(l, WorkbenchDimensionManager.WORKBENCH_DIMENSION, 6.5, 64, 6.5);
        ServerLevel w = level(l, WorkbenchDimensionManager.WORKBENCH_DIMENSION);
        // Blocks at y 63 and y 68 of the arrival column bound the room, with open air at y 66 in
        // between.
        assertTrue(is(w, 6, 63, 6, Blocks.f_50091_) && is(w, 6, 68, 6, Blocks.f_50091_) && w.m_8055_(new BlockPos(6, 66, 3)).m_60795_());
        // Walls at both x 0 and x 13 give a 13-block cell pitch, which the chunk-border rule test
        // relies on.
        assertTrue(is(w, 0, 66, 3, Blocks.f_50091_) && is(w, 13, 66, 3, Blocks.f_50091_), "cell walls at x=0 and x=13");
        assertFalse(find(w, Blocks.f_50082_, 6, 65, 6, 40).isEmpty(), "wall torches");
        assertFalse(find(w, Blocks.f_50058_, 6, 65, 6, 40).isEmpty(), "windows");
        List<BlockPos> exits = find(w, ModBlocks.WORKBENCH_PORTAL.get(), 6, 64, 6, 80);
        assertTrue(exits.size() >= 2 && exits.size() <= 5, "exits: " + exits);
        // Every exit found at y 64 continues at y 65, so each one fills a two-high opening.
        for (BlockPos e : exits) assertTrue(is(w, e.m_123341_(), 65, e.m_123343_(), ModBlocks.WORKBENCH_PORTAL.get()));
    }

    @Test
    void workbenchExitsReturnToTheSavedPlaceAndFacing(@TempDir Path world) {
        Launcher l = boot(world, 4);
        l.run("tp 10 65 20");
        // Yaw 45 and pitch 10 are saved with the place and restored on exit.
        l.run("look 45 10");
        l.run("/jumpscare workbench_dimension");
        BlockPos exit = find(level(l, WorkbenchDimensionManager.WORKBENCH_DIMENSION), ModBlocks.WORKBENCH_PORTAL.get(), 6, 64, 6, 80).get(0);
        l.run("tp " + (exit.m_123341_() + 0.5) + " 64 " + (exit.m_123343_() + 0.5));
        // The saved place comes back centred on its block, at 10.5 and 20.5.
        assertAt(l, Level.f_46428_, 10.5, 65, 20.5);
        assertEquals(45f, l.player.m_146908_());
        assertEquals(10f, l.player.m_146909_());

        l.run("/jumpscare workbench_dimension");
        l.run("/jumpscare workbench_dimension"); // again, from inside: the overworld place stays
        l.run("/leaveworkbench");
        assertAt(l, Level.f_46428_, 10.5, 65, 20.5);
    }

    @Test
    void noMobSpawnsInTheWorkbench(@TempDir Path world) {
        Launcher l = boot(world, 5);
        l.run("/jumpscare workbench_dimension");
        Perceived.clear();
        // Inside the workbench, a summon must fail with the standard chat line and leave no
        // phantom in that level.
        l.run("summon unknownhost:phantom_player 6.5 64 6.5");
        assertEquals(List.of("[chat] Unable to summon entity"), Perceived.lines());
        assertTrue(level(l, WorkbenchDimensionManager.WORKBENCH_DIMENSION).standinEntities().stream().noneMatch(e -> e instanceof PhantomPlayerEntity));
        l.run("/leaveworkbench");
        // The same summon in the overworld succeeds, so the refusal belongs to the dimension.
        l.run("summon unknownhost:phantom_player 3 65 3");
        assertTrue(Perceived.lines().contains("[chat] Summoned new phantom_player"), Perceived.lines().toString());
    }

    @Test
    void hollowPortalNeedsABed(@TempDir Path world) {
        Launcher l = boot(world, 6);
        l.run("/jumpscare hollow_portal");
        assertTrue(Perceived.lines().stream().anyMatch(s -> s.startsWith("[chat] [#FF5555]") && s.contains("could not start")), Perceived.lines().toString());
        l.run("setblock 20 65 3 red_bed");
        // The bed's foot is at z 3 and its head at z 4, and exactly one portal must appear within
        // 2 blocks of the head.
        l.run("setblock 20 65 4 red_bed[part=head]");
        l.run("/jumpscare hollow_portal");
        assertEquals(1, find(l.server.m_129783_(), ModBlocks.HOLLOW_PORTAL.get(), 20, 65, 4, 2).size());
    }

    @Test
    void hollowPortalLeadsIntoTheHollowAndCellsAreBuiltOnTheWay(@TempDir Path world) {
        Launcher l = boot(world, 7);
        l.run("setblock 3 65 3 red_bed");
        l.run("/jumpscare hollow_portal");
        BlockPos portal = find(l.server.m_129783_(), ModBlocks.HOLLOW_PORTAL.get(), 3, 65, 3, 2).get(0);
        l.run("tp " + (portal.m_123341_() + 0.5) + " 65 " + (portal.m_123343_() + 0.5));
        ServerLevel h = level(l, HollowDimensionManager.HOLLOW_DIMENSION);
        assertEquals(h, l.player.m_284548_());
        // The player arrives at y 3, just above the flat ground's lower layers.
        assertEquals(3, l.player.m_20186_());
        assertTrue(l.server.m_129783_().m_8055_(portal).m_60795_(), "the portal is used up");
        int x = l.player.m_146903_(), z = l.player.m_146907_();
        assertTrue(built(h, x, z, 75), "cells round the arrival");
        // Nothing is built yet 400 blocks east, so cells appear as the player moves.
        assertFalse(built(h, x + 400, z, 90));
        l.run("tp " + (x + 400.5) + " 3 " + (z + 0.5));
        // 60 ticks after the tp, the cells around the new spot must exist.
        l.run("tick 60");
        assertTrue(built(h, x + 400, z, 90), "cells round the walk");
    }

    /** Another world loaded in the same game gets its own hollow cells. */
    @Test
    void aSecondWorldGetsItsOwnHollowCells(@TempDir Path a, @TempDir Path b) {
        for (Path world : new Path[] {a, b}) {
            // Both worlds use seed 14, so only the world directory differs between the two runs.
            Launcher l = boot(world, 14);
            l.run("/jumpscare hollow_dimension");
            assertTrue(built(level(l, HollowDimensionManager.HOLLOW_DIMENSION), l.player.m_146903_(), l.player.m_146907_(), 75), l.player.m_20182_() + " in " + world);
        }
    }

    /** Something other than the flat ground (bedrock, stone, stone, then air) within r of (cx, cz). */
    private static boolean built(ServerLevel h, int cx, int cz, int r) {
        for (int x = cx - r; x <= cx + r; x++)
            for (int z = cz - r; z <= cz + r; z++)
                for (int y = 1; y < 30; y++) if (h.m_8055_(new BlockPos(x, y, z)).m_60713_(y < 3 ? Blocks.f_50069_ : Blocks.f_50016_) == false) return true;
        return false;
    }

    @Test
    void hollowChaserComesWithItsLightAndTakesThePlayerHome(@TempDir Path world) {
        Launcher l = boot(world, 3);
        l.run("tp 10 65 20");
        l.run("/jumpscare hollow_dimension");
        ServerLevel h = level(l, HollowDimensionManager.HOLLOW_DIMENSION);
        BlockPos at = l.player.m_20183_();
        // Blocks on the edge of the 5 × 5 square, at the player's feet and head height, so the
        // chaser has to break through.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int y = 3; y <= 4; y++) // walls round the player
            if (Math.max(Math.abs(dx), Math.abs(dz)) == 2) h.m_7731_(at.m_7918_(dx, y - 3, dz), Blocks.f_50069_.m_49966_(), 3);
        // The chaser appears on tick 200 or 201: none after 199 ticks, and one after 2 more.
        l.run("tick 199");
        assertTrue(h.standinEntities().stream().noneMatch(e -> e instanceof HollowChaserEntity));
        l.run("tick 2");
        HollowChaserEntity chaser = (HollowChaserEntity) h.standinEntities().stream().filter(e -> e instanceof HollowChaserEntity).findFirst().orElseThrow();
        assertEquals("Host13", chaser.m_7755_().getString());
        // It arrives 64 to 66 blocks from the player.
        assertEquals(65, chaser.m_20270_(l.player), 1.0);
        l.run("tick 1");
        // One tick later a light block sits directly above it.
        assertTrue(h.m_8055_(chaser.m_20183_().m_7494_()).m_60713_(Blocks.f_152480_), "its light");
        double before = chaser.m_20270_(l.player);
        l.run("tick 20");
        assertTrue(chaser.m_20270_(l.player) < before - 3, "walks at the player");
        // Up to 60 rounds of 20 ticks, stopping as soon as the player has left the hollow.
        for (int i = 0; i < 60 && l.player.m_284548_() == h; i++) l.run("tick 20");
        assertTrue(Perceived.lines().stream().anyMatch(s -> s.startsWith("[sound] minecraft:block.stone.break")), "breaks through the walls round the player");
        assertTrue(Perceived.lines().stream().anyMatch(s -> s.startsWith("[sound] unknownhost:host.scream1")), "scream");
        assertAt(l, Level.f_46428_, 10.5, 65, 20.5);
        // The player arrives home with health 12, which is 8 below full.
        assertEquals(12f, l.player.m_21223_());
        assertTrue(chaser.m_213877_());
    }

    @Test
    void leaveHollowAndFallingOutReturnToTheSavedPlace(@TempDir Path world) {
        Launcher l = boot(world, 8);
        l.run("tp 10 65 20");
        l.run("/jumpscare hollow_dimension");
        l.run("/leavehollow");
        assertAt(l, Level.f_46428_, 10.5, 65, 20.5);
        l.run("tp -30 65 7");
        l.run("/jumpscare hollow_dimension");
        l.run("/jumpscare hollow_dimension"); // again, from inside: the overworld place stays
        // Dropping to y -12 counts as falling out. The player returns to the place saved on the
        // first entry, kept through the second /jumpscare.
        l.run("tp " + l.player.m_20185_() + " -12 " + l.player.m_20189_());
        l.run("tick 1");
        assertAt(l, Level.f_46428_, -29.5, 65, 7.5);
    }

    @Test
    void hollowMusicPlaysWhileInTheHollow(@TempDir Path world) {
        Launcher l = boot(world, 9);
        l.run("/jumpscare hollow_dimension");
        l.run("tick 2");
        // The music is tied to the player rather than a fixed spot, and leaving must stop it
        // within 2 ticks.
        assertTrue(Perceived.lines().contains("[sound] unknownhost:music2 (master) following the player"), Perceived.lines().toString());
        l.run("/leavehollow");
        l.run("tick 2");
        assertTrue(Perceived.lines().contains("[sound] stopped unknownhost:music2"), Perceived.lines().toString());
    }

    // ---- rules ------------------------------------------------------------------------------------------------

    private static int roomType(int cellX, int cellZ) { return new Random(cellX * 341873128712L + cellZ * 132897987541L).nextInt(100); }

    /** A long room of cell x=-3 (x -39..-13) reaches into chunk x=-1 (x -16..-1): chunk -1 must draw it too. */
    @Test
    void workbenchRoomsCrossANegativeChunkBorder(@TempDir Path world) {
        Launcher l = boot(world, 10);
        ServerLevel w = level(l, WorkbenchDimensionManager.WORKBENCH_DIMENSION);
        int cz = 0; // a long-X room at (-3, cz) whose south wall no later cell covers (cell (-2, cz) is long along Z)
        while (!(roomType(-3, cz) >= 60 && roomType(-3, cz) < 80 && roomType(-2, cz) >= 80)) cz++;
        // Cell row cz starts at z cz × 13, so +6 lands mid-row; for example, cz 2 gives z 32.
        int z = cz * 13 + 6;
        // x -19 to -14 straddles the chunk border between -17 and -16, so both chunks must have
        // drawn the wall.
        for (int x = -19; x <= -14; x++) assertTrue(is(w, x, 66, z, Blocks.f_50091_), "wall at " + x + " 66 " + z);
        assertTrue(w.m_8055_(new BlockPos(-15, 66, z - 1)).m_60795_(), "inside the room");
    }

    /** An exit goes only where a two-high opening has a lintel, a floor and walls on both sides along one axis. */
    @Test
    void exitsGoOnlyIntoDoorways(@TempDir Path world) throws Exception {
        Launcher l = boot(world, 11);
        ServerLevel o = l.server.m_129783_();
        BlockPos door = new BlockPos(100, 150, 100);
        // A 3-wide, 4-high wall at x 99 to 101 and y 149 to 152 in row z 100.
        for (int y = 149; y <= 152; y++) for (int dx = -1; dx <= 1; dx++) o.m_7731_(door.m_7918_(dx, y - 150, 0), Blocks.f_50091_.m_49966_(), 3);
        // Opens a 2-high gap at y 150 and 151, leaving y 149 as the floor and y 152 as the lintel.
        o.m_7471_(door, false);
        o.m_7471_(door.m_7494_(), false);
        assertEquals(true, call(WorkbenchPortalFeature.class, "isDoorway", o, door));
        assertEquals(false, call(WorkbenchPortalFeature.class, "isDoorway", o, door.m_7494_()), "one block high");
        // Removes one side neighbour of the gap, breaking the wall along that axis.
        o.m_7471_(door.m_122029_(), false);
        assertEquals(false, call(WorkbenchPortalFeature.class, "isDoorway", o, door), "a wall missing on one side");
        // Puts that side back, then removes the lintel above the gap.
        o.m_7731_(door.m_122029_(), Blocks.f_50091_.m_49966_(), 3);
        o.m_7471_(door.m_6630_(2), false);
        assertEquals(false, call(WorkbenchPortalFeature.class, "isDoorway", o, door), "no lintel");
    }

    /** Each hollow cell's structure comes from its own seed (not the world's): 15% of cells stay empty. */
    @Test
    void hollowCellsAreSeededByCellAndSomeStayEmpty(@TempDir Path a, @TempDir Path b) throws Exception {
        // Two worlds with different seeds. Identical blocks in every cell show that the world seed
        // plays no part in cell structure.
        ServerLevel first = level(boot(a, 12), HollowDimensionManager.HOLLOW_DIMENSION);
        ServerLevel second = level(boot(b, 13), HollowDimensionManager.HOLLOW_DIMENSION);
        int empty = 0;
        for (int i = 0; i < 60; i++) {
            // 60 cells spaced 4 apart along x from -120, in three rows 4 apart along z near 1000.
            int cellX = 4 * i - 120, cellZ = 1000 + (i % 3) * 4;
            call(HollowDimensionManager.class, "buildCell", first, cellX, cellZ);
            call(HollowDimensionManager.class, "buildCell", second, cellX, cellZ);
            // Repeats the emptiness roll: the first float from hashCell's seed being below 0.15
            // means the cell stays empty.
            boolean rolledEmpty = RandomSource.m_216335_((long) call(HollowDimensionManager.class, "hashCell", cellX, cellZ)).m_188501_() < 0.15f;
            // The cell coordinate times 25, minus 10, gives the scan corner; cell -120 starts at x
            // -3010, and the 51-block square stays clear of the next scanned cell, 100 blocks on.
            int x0 = cellX * 25 - 10, z0 = cellZ * 25 - 10;
            boolean any = false;
            for (int x = x0; x <= x0 + 50; x++)
                for (int z = z0; z <= z0 + 50; z++)
                    for (int y = 0; y < 30; y++) {
                        BlockPos p = new BlockPos(x, y, z);
                        assertEquals(first.m_8055_(p), second.m_8055_(p), "same cell, same blocks at " + p);
                        // A block different from the flat ground at its height marks the cell as
                        // built.
                        any |= !first.m_8055_(p).m_60713_(y == 0 ? Blocks.f_50752_ : y < 3 ? Blocks.f_50069_ : Blocks.f_50016_);
                    }
            assertEquals(!rolledEmpty, any, "cell " + cellX + " " + cellZ);
            if (!any) empty++;
        }
        // 60 cells at 15% average 9 empty, and 3 to 18 allows for spread.
        assertTrue(empty >= 3 && empty <= 18, "empty cells: " + empty + "/60");
    }

    /** A two-floor house keeps the ground floor's roof as the upper floor, under the upper shell. */
    @Test
    void hollowTwoFloorHouseHasBothFloors(@TempDir Path world) {
        ServerLevel h = level(boot(world, 15), HollowDimensionManager.HOLLOW_DIMENSION);
        // A fixed RandomSource seed of 1 makes the built layout repeat from run to run, so these
        // exact block checks are stable.
        HollowStructureBuilder.build(h, new BlockPos(0, 3, 0), HollowStructureBuilder.Kind.TWO_FLOOR_HOUSE, RandomSource.m_216335_(1));
        assertTrue(is(h, 1, 7, 1, Blocks.f_50652_) && is(h, 1, 12, 1, Blocks.f_50705_), "upper floor and upper roof");
    }
}
