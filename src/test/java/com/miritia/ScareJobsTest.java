/*
 * Drives a booted game through its Launcher with command lines and checks each scare job by what
 * the player perceives. The evidence comes from three places: the lines Perceived records (chat,
 * sounds, particles, packets, screens), the client's described frame, and the blocks and entities
 * in the player's level. boot clears Perceived so startup output is never counted. run clears it
 * again before its action and returns only what that action produced. Tick counts are exact, so
 * checks on both sides of a boundary tick pin down when a job fires, while random outcomes rest on
 * fixed seeds or on ranges.
 */
package com.miritia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scare jobs of issue 8, each from its trigger to what the player perceives, and the rules they rest on.
 *  Tests share the mod's static state, so each boots its own world with its own player name. */
class ScareJobsTest {

    /**
     * Builds the arguments --world, --seed 1 and --name, then appends any extra flags such as
     * --flat. The list is mutable so addAll can extend it. Perceived is cleared after booting so a
     * test starts from an empty record.
     */
    private static Launcher boot(Path world, String name, String... more) {
        List<String> args = new ArrayList<>(List.of("--world", world.toString(), "--seed", "1", "--name", name));
        args.addAll(List.of(more));
        Launcher l = Launcher.boot(args.toArray(String[]::new));
        Perceived.clear();
        return l;
    }

    /** Runs the lines and returns what was perceived meanwhile. */
    private static List<String> run(Launcher l, String... lines) {
        // Wraps the lines in one Runnable so both overloads share the same clear, act, collect
        // order.
        return run(l, () -> { for (String line : lines) l.run(line); });
    }

    private static List<String> run(Launcher l, Runnable action) {
        // Clearing first matters: without it, lines from earlier steps would leak into the result
        // and break exact counts such as == 1.
        Perceived.clear();
        action.run();
        return Perceived.lines();
    }

    /**
     * Matches part as a plain substring, so "explode" also counts "entity.generic.explode
     * (master)" lines; the result is a long.
     */
    private static long count(List<String> seen, String part) { return seen.stream().filter(s -> s.contains(part)).count(); }

    /**
     * Returns the Block at one position in the player's level; tests compare it by identity with
     * the block constants.
     */
    private static Block block(Launcher l, int x, int y, int z) { return l.player.m_284548_().m_8055_(new BlockPos(x, y, z)).m_60734_(); }

    private static int countBlocks(Launcher l, int y, Block b) {
        int n = 0;
        // Scans a 48 by 48 square at one height, x and z from -16 to 31, which is 2304 positions
        // around the spawn at 0.5 65 0.5.
        for (int x = -16; x < 32; x++) for (int z = -16; z < 32; z++) if (block(l, x, y, z) == b) n++;
        return n;
    }

    /**
     * Returns the first entity in the player's level named Host13, or null; the tests use null to
     * show the jumping Host13 is gone.
     */
    private static Entity host13(Launcher l) {
        for (Entity e : l.player.m_284548_().standinEntities()) if (e.m_7755_().getString().equals("Host13")) return e;
        return null;
    }

    @Test
    void bedHouseBlastsTheBedOrTheGroundAndSettingSpawnAtABedCanScare(@TempDir Path world, @TempDir Path world2) {
        Launcher l = boot(world, "Bomber");
        List<String> seen = run(l, "/jumpscare bed_house");
        assertTrue(seen.contains("[sound] minecraft:entity.generic.explode (master) at 0.5 64.5 0.5"), seen.toString());
        assertTrue(count(seen, "[particle] minecraft:explosion") == 15 && count(seen, "[particle] minecraft:smoke") == 20, seen.toString());
        assertEquals(Blocks.f_50016_, block(l, 0, 64, 0)); // the grass under the player is blown away, bedrock stays
        assertEquals(Blocks.f_50752_, block(l, 0, -64, 0));
        // Ends the first world before a second, independent one is booted.
        l.run("stop");

        // seed 33 rolls the 3% at the bed; a new five-day window (day 5) has its own allowance
        Launcher b = Launcher.boot("--world", world2.toString(), "--seed", "33", "--name", "Sleeper");
        // 120000 / 24000 = day 5, the first day of a new window. The 19 ticks show that no blast
        // comes before the 20th.
        seen = run(b, "time set 120000", "setblock 2 65 0 red_bed", "bed 2 65 0", "tick 19");
        assertTrue(seen.contains("[chat] Respawn point set") && count(seen, "explode") == 0, seen.toString());
        // The 20th tick fires the blast at the bed's centre, 2.5 65.5 0.5, with exactly one
        // jumpscare3 sound.
        seen = run(b, "tick 1");
        assertTrue(seen.contains("[sound] minecraft:entity.generic.explode (master) at 2.5 65.5 0.5"), seen.toString());
        assertTrue(seen.contains("[packet] JumpscarePacket") && count(seen, "[sound] unknownhost:host.jumpscare3") == 1, seen.toString());
        assertTrue(b.client.standinDescribeFrame().contains("texture unknownhost:textures/gui/jumpscare3.png"));
        assertEquals(Blocks.f_50016_, block(b, 2, 65, 0));
    }

    @Test
    void bedHouseAllowanceIsTwoToFourPerFiveDayWindow(@TempDir Path world) {
        Launcher l = boot(world, "Window");
        l.run("gamemode creative");
        l.run("time set 240000"); // days 10-14: window 2
        List<String> seen = run(l, "/jumpscare bed_house", "/jumpscare bed_house", "/jumpscare bed_house",
                "/jumpscare bed_house", "/jumpscare bed_house", "/jumpscare bed_house");
        // Counts only the master-source explode sound, one per blast; a refused trigger adds none.
        long blasts = count(seen, "entity.generic.explode (master)");
        assertTrue(blasts >= 2 && blasts <= 4, seen.toString());
        assertEquals(0, count(run(l, "time set 359999", "/jumpscare bed_house"), "explode")); // day 14: same window, refused
        // 360000 / 24000 = 15, and 15 / 5 = 3, one window past days 10-14.
        assertEquals(1, count(run(l, "time set 360000", "/jumpscare bed_house"), "explode (master)")); // day 15: a new window
    }

    @Test
    void chunkLiftNeedsMaxAngerThenEatsTheGroundUntilAngerDrops(@TempDir Path world) {
        Launcher l = boot(world, "Lifted");
        List<String> seen = run(l, "/jumpscare chunk_lift");
        assertTrue(seen.contains("[chat] [#FF5555] Chunk lift not triggered: Host13 anger is not at max (100%)."), seen.toString());

        Host13AngerManager anger = Host13AngerManager.get(l.player.m_284548_());
        // Raising this player's anger by 100 reaches the 100% the refusal message asks for.
        anger.increaseAnger(l.player.m_20148_(), 100);
        seen = run(l, "/jumpscare chunk_lift");
        assertTrue(seen.contains("[sound] minecraft:ambient.cave (master) at 0.5 65.0 0.5"), seen.toString());
        assertTrue(seen.contains("[chat] Chunk lift triggered (anger max)!"), seen.toString());
        // Baseline count at y 64 taken before any step; the next checks compare against it.
        int grass = countBlocks(l, 64, Blocks.f_50440_);
        l.run("tick 19");
        assertEquals(grass, countBlocks(l, 64, Blocks.f_50440_));
        l.run("tick 1"); // the first step: grass vanishes or rises one block
        int left = countBlocks(l, 64, Blocks.f_50440_), risen = countBlocks(l, 65, Blocks.f_50440_);
        // left + risen < grass proves that some blocks vanished outright instead of every one
        // rising a block.
        assertTrue(left < grass && risen > 0 && left + risen < grass, left + " " + risen);

        anger.decreaseAnger(l.player.m_20148_(), 50);
        l.run("tick 1");
        // After anger drops to 50, the sum of the y 64 and y 65 counts must hold over 100 more
        // ticks, showing the lift no longer advances.
        int before = countBlocks(l, 64, Blocks.f_50440_) + countBlocks(l, 65, Blocks.f_50440_);
        l.run("tick 100");
        assertEquals(before, countBlocks(l, 64, Blocks.f_50440_) + countBlocks(l, 65, Blocks.f_50440_));
    }

    @Test
    void chunkLiftTakesGrassFirstThenPlantsThenEverything(@TempDir Path world) {
        Launcher l = boot(world, "Staged");
        Host13AngerManager.get(l.player.m_284548_()).increaseAnger(l.player.m_20148_(), 100);
        l.run("setblock 3 65 3 grass"); // a plant on the grass block
        int dirt = countBlocks(l, 63, Blocks.f_50493_);
        l.run("/jumpscare chunk_lift");
        l.run("tick 160"); // steps 1-8: grass only
        assertEquals(1, countBlocks(l, 64, Blocks.f_50440_)); // all but the one under the plant
        assertEquals(Blocks.f_50034_, block(l, 3, 65, 3)); // the plant and the dirt untouched
        assertEquals(dirt, countBlocks(l, 63, Blocks.f_50493_));
        l.run("tick 160"); // steps 9-16: plants too
        assertNotEquals(Blocks.f_50034_, block(l, 3, 65, 3));
        assertEquals(dirt, countBlocks(l, 63, Blocks.f_50493_));
        l.run("tick 40"); // from step 17: everything
        assertTrue(countBlocks(l, 63, Blocks.f_50493_) < dirt);
        l.run("/jumpscare workbench_dimension"); // the run waits while the player is elsewhere
        // Sums three layers, y 63 to 65; equal sums before and after 100 ticks show no step ran
        // while the player was away.
        int benches = countBlocks(l, 63, Blocks.f_50091_) + countBlocks(l, 64, Blocks.f_50091_) + countBlocks(l, 65, Blocks.f_50091_);
        l.run("tick 100");
        assertEquals(benches, countBlocks(l, 63, Blocks.f_50091_) + countBlocks(l, 64, Blocks.f_50091_) + countBlocks(l, 65, Blocks.f_50091_));
    }

    @Test
    void cursedVisionFogsTheViewLocksTheCameraOnAJumpingHost13AndEnds(@TempDir Path world) {
        Launcher l = boot(world, "Cursed");
        l.run("tick 100"); // the server's tick count is past the delays, so the tasks count from now
        List<String> seen = run(l, "/jumpscare color_inversion", "tick 2");
        assertTrue(seen.contains("[packet] ColorInversionPacket") && seen.contains("[packet] CameraLockPacket"), seen.toString());
        assertTrue(seen.contains("[sound] unknownhost:cursed_vision (master) at 0.5 65.0 0.5"), seen.toString());
        String frame = l.client.standinDescribeFrame();
        assertTrue(frame.contains("render distance 2") && frame.contains("color 0.50 0.50 0.50"), frame);
        // pitch -33.7 is -atan(10 / 15) in degrees. Host13 stands 10 blocks higher (75 against 65)
        // and 15 blocks further along z (15.5 against 0.5).
        assertTrue(frame.contains("entity ServerPlayer \"Host13\" at 0.5 75.0 15.5") && frame.contains("pitch -33.7"), frame);
        // split gives one piece more than there are matches, so a length of 2 means exactly one
        // such draw.
        assertEquals(2, frame.split("draw QUADS position_color: 16 vertices").length, frame); // the vignette, once
        Runnable record = () -> Minecraft.standinHear(ModSounds.MUSIC1.get(), SoundSource.RECORDS, 0.5, 65, 0.5, 1); // a record nearby
        assertEquals(0, count(run(l, record::run), "[sound]")); // muted
        seen = run(l, "tick 43");
        // After 2 + 43 = 45 ticks a second CameraLockPacket arrives and Host13 is removed,
        // matching the unlock at tick 45 in the jump test.
        assertTrue(seen.contains("[packet] CameraLockPacket") && host13(l) == null, seen.toString());

        seen = run(l, "tick 4760"); // the 2400-4800 ticks run out
        // Exactly one ColorInversionPacket arrives in these ticks, since 45 + 4760 = 4805 passes
        // the longest run of 4800.
        assertEquals(1, count(seen, "[packet] ColorInversionPacket"), seen.toString());
        assertFalse(ColorInversionManager.isActive(l.player.m_20148_()));
        l.run("tick 20"); // faded out
        assertTrue(l.client.standinDescribeFrame().contains("color 0.70 0.80 1.00") && l.client.standinDescribeFrame().contains("render distance 12"));
        assertEquals(1, count(run(l, record::run), "[sound] unknownhost:music1 (records)"));

        l.run("/jumpscare color_inversion");
        // A new run is active at once; isActive is keyed by the player's UUID, which logout
        // clears.
        assertTrue(ColorInversionManager.isActive(l.player.m_20148_()));
        l.run("logout");
        assertFalse(ColorInversionManager.isActive(l.player.m_20148_()));
    }

    @Test
    void jumpingHost13MovesAt15And30TicksAndGoesAt45(@TempDir Path world) {
        Launcher l = boot(world, "Jumped");
        l.run("tick 100");
        // The command alone sends no CameraLockPacket; it comes on the first tick.
        assertEquals(0, count(run(l, "/jumpscare color_inversion"), "CameraLockPacket"));
        assertEquals(1, count(run(l, "tick 1"), "[packet] CameraLockPacket"));
        // Each row holds ticks to advance, expected z and expected y. The running totals are 14,
        // 15, 29, 30 and 44, so rows 2 and 4 land on the moves and rows 3 and 5 show Host13 still
        // in place one tick before the next change.
        double[][] at = {{13, 15.5, 75}, {1, 10.5, 73}, {14, 10.5, 73}, {1, 5.5, 70}, {14, 5.5, 70}};
        for (double[] step : at) {
            l.run("tick " + (int) step[0]);
            Entity h = host13(l);
            assertEquals(step[1], h.m_20189_(), 1e-6);
            assertEquals(step[2], h.m_20186_(), 1e-6);
        }
        List<String> seen = run(l, "tick 1"); // tick 45: gone, camera unlocked
        assertNull(host13(l));
        assertTrue(seen.contains("[packet] CameraLockPacket"), seen.toString());
    }

    @Test
    void music1PlaysForThePlayer(@TempDir Path world) {
        List<String> seen = run(boot(world, "Listener"), "/jumpscare music1");
        assertTrue(seen.contains("[sound] unknownhost:music1 (master) at 0.5 65.0 0.5"), seen.toString());
        assertTrue(seen.contains("[chat] Music1 started (atmospheric horror music)!"), seen.toString());
    }

    @Test
    void fakeBanScreensBackButtonShowsTheBanJumpscare(@TempDir Path world) {
        Launcher l = boot(world, "Banned");
        List<String> seen = run(l, "/jumpscare fake_ban", "tick 1");
        assertTrue(seen.contains("[screen] opened FakeBanScreen \"Disconnected\" buttons [Back to server list]"), seen.toString());
        String frame = l.client.standinDescribeFrame();
        assertTrue(frame.contains("texture unknownhost:textures/gui/dirt_background.png")
                && frame.contains("§cYou have been banned from this server"), frame);
        seen = run(l, "click Back to server list", "tick 1");
        assertTrue(seen.contains("[sound] unknownhost:ban_jumpscare (players) at 0.5 65.0 0.5"), seen.toString());
        assertTrue(seen.contains("[screen] closed FakeBanScreen \"Disconnected\""), seen.toString());
        assertTrue(l.client.standinDescribeFrame().contains("texture unknownhost:textures/gui/ban_jumpscare.png"));
    }

    @Test
    void flatWorldWarningShowsOnceAfterFirstLoginAndOnCommand(@TempDir Path world) {
        Launcher l = boot(world, "Flat", "--flat");
        // 19 ticks bring nothing; the 20th brings the packet and the screen.
        assertEquals(0, count(run(l, "tick 19"), "FlatWorldWarning"));
        List<String> seen = run(l, "tick 1");
        assertTrue(seen.contains("[packet] FlatWorldWarningPacket"), seen.toString());
        assertTrue(seen.contains("[screen] opened FlatWorldWarningScreen \"§4UNKNOWN HOST\" buttons [Ok]"), seen.toString());
        assertTrue(run(l, "click Ok").contains("[screen] closed FlatWorldWarningScreen \"§4UNKNOWN HOST\""));
        l.run("stop");

        // Rebooting the same world directory with the same name checks the once-only rule; 40
        // ticks is twice the first-login delay.
        l = boot(world, "Flat", "--flat");
        assertEquals(0, count(run(l, "tick 40"), "FlatWorldWarning"));
        seen = run(l, "/jumpscare fake_ban", "tick 1", "/jumpscare flat_warning", "tick 2"); // waits for the open screen
        // The packet arrives, but no screen opens while the fake ban screen is up; it opens once
        // that screen closes.
        assertTrue(seen.contains("[packet] FlatWorldWarningPacket") && count(seen, "opened FlatWorldWarningScreen") == 0, seen.toString());
        seen = run(l, "click Back to server list", "tick 1");
        assertEquals(1, count(seen, "[screen] opened FlatWorldWarningScreen"), seen.toString());
    }

    @Test
    void systemScaresMinimizeTheWindowAndBlockOverlaysUntilRestored(@TempDir Path world) {
        Launcher l = boot(world, "Minimized");
        l.run("tick 1");
        boolean display = !l.client.standinDescribeFrame().startsWith("window 854x480 (no display)"); // iconify is seen under a display only
        // Each row holds the command word and the tick, counted from the command, at which the
        // window is restored.
        Object[][] scares = {{"system_scare", 200}, {"cmd_leave", 200}, {"hacked_console", 265}};
        for (Object[] s : scares) {
            int restore = (Integer) s[1];
            run(l, "/jumpscare " + s[0], "tick 1", "wait 500", "tick 1"); // the window manager acts in real time
            if (display) assertTrue(l.client.standinDescribeFrame().startsWith("window 854x480 iconified"), s[0] + ": " + l.client.standinDescribeFrame());
            l.run("/jumpscare asset1");
            // The setup ran 2 ticks, so this brings the count to restore - 1, one tick before
            // restoring; for 200 that is 2 + 197 = 199.
            l.run("tick " + (restore - 3));
            assertFalse(l.client.standinDescribeFrame().contains("textures/gui/jumpscare.png"), s[0] + " let an overlay through");
            run(l, "tick 1", "wait 500", "tick 1");
            if (display) assertTrue(l.client.standinDescribeFrame().startsWith("window 854x480 shown focused"), s[0] + ": " + l.client.standinDescribeFrame());
            l.run("/jumpscare asset1");
            l.run("tick 1");
            assertTrue(l.client.standinDescribeFrame().contains("textures/gui/jumpscare.png"), s[0] + " still blocks overlays");
            l.run("tick 110"); // the overlay ends
        }
    }

    @Test
    void digDeeperPlacesASignByTheBedAndAChestBelowIt(@TempDir Path world) {
        Launcher l = boot(world, "Digger");
        l.run("setblock 5 65 3 red_bed");
        List<String> seen = run(l, "/jumpscare digdeeper", "block 5 65 5", "block 5 60 5");
        assertTrue(seen.contains("[block] 5 65 5: minecraft:oak_sign sign front:  / §4Dig / §4deeper /  | back:  /  /  / "), seen.toString());
        // orElseThrow fails the test when no chest line was perceived.
        String chest = seen.stream().filter(s -> s.startsWith("[block] 5 60 5: minecraft:chest")).findFirst().orElseThrow();
        assertTrue(chest.contains("13=1 minecraft:f_42383_"), chest);
        // With limit -1, split keeps trailing empty pieces, so pieces minus one is the exact
        // number of host13_eye entries, 8.
        assertEquals(8, chest.split("unknownhost:host13_eye", -1).length - 1, chest);
    }

    @Test
    void droppedHost13EyeIsStruckByLightning(@TempDir Path world) {
        Launcher l = boot(world, "Thrower");
        l.run("give unknownhost:host13_eye");
        l.run("drop");
        l.run("tick 20");
        // wait is real time, like the window manager wait above, so the strike comes from
        // wall-clock delay and not from ticks.
        List<String> seen = run(l, "wait 2300", "tick 1", "entities");
        assertEquals(1, count(seen, "[sound] minecraft:entity.lightning_bolt.thunder"), seen.toString());
        String item = seen.stream().filter(s -> s.startsWith("[entity] minecraft:item '1 unknownhost:host13_eye'")).findFirst().orElseThrow();
        String bolt = seen.stream().filter(s -> s.startsWith("[entity] minecraft:lightning_bolt")).findFirst().orElseThrow();
        assertTrue(item.endsWith(", on fire"), item);
        // Both regexes pull out the three coordinates between " at " and the comma, so equal
        // strings mean the same spot.
        assertEquals(item.replaceAll(".* at (\\S+ \\S+ \\S+),.*", "$1"), bolt.replaceAll(".* at (\\S+ \\S+ \\S+),.*", "$1"));
    }

    @Test
    void diamondSeedsGrowOnFarmlandOnly(@TempDir Path world) {
        Launcher l = boot(world, "Farmer");
        l.run("give unknownhost:diamond_seeds");
        List<String> seen = run(l, "use 3 64 3", "setblock 2 64 2 farmland", "use 2 64 2");
        assertTrue(seen.contains("[use] unknownhost:diamond_seeds did nothing on 3 64 3: minecraft:grass_block"), seen.toString());
        assertTrue(seen.contains("[use] unknownhost:diamond_seeds used on 2 64 2: minecraft:farmland"), seen.toString());
        assertTrue(run(l, "block 2 65 2").contains("[block] 2 65 2: unknownhost:diamond_seeds_crop[age=0]"));
        l.run("give bone_meal 8");
        // After seven uses the crop is at age 7, where the eighth use reports doing nothing.
        for (int i = 0; i < 7; i++) l.run("use 2 65 2");
        seen = run(l, "use 2 65 2");
        assertTrue(seen.contains("[use] minecraft:bone_meal did nothing on 2 65 2: unknownhost:diamond_seeds_crop[age=7]"), seen.toString());

        // a field in daylight grows by random ticks
        for (int x = 4; x < 16; x++) for (int z = 4; z < 16; z++) {
            l.run("setblock " + x + " 64 " + z + " farmland");
            l.run("setblock " + x + " 65 " + z + " unknownhost:diamond_seeds_crop");
        }
        l.run("tick 1500");
        int grown = 0;
        for (int x = 4; x < 16; x++) for (int z = 4; z < 16; z++)
            if (l.player.m_284548_().m_8055_(new BlockPos(x, 65, z)).toString().matches(".*diamond_seeds_crop\\[age=[1-7]]")) grown++;
        // Only one of the 144 crops needs to reach an age from 1 to 7 in 1500 ticks, so the random
        // check has wide room to pass.
        assertTrue(grown > 0);
    }

    @Test
    void cropGrowthChanceFollowsFarmlandAndNeedsLight(@TempDir Path world) {
        Launcher l = boot(world, "Grower");
        ServerLevel level = l.player.m_284548_();
        DiamondSeedsCropBlock crop = (DiamondSeedsCropBlock) ModBlocks.DIAMOND_SEEDS_CROP.get();
        BlockPos pos = new BlockPos(8, 65, 8);
        assertFalse(crop.m_7898_(crop.m_49966_(), level, pos)); // on grass it cannot stay
        l.run("setblock 8 64 8 farmland");
        assertTrue(crop.m_7898_(crop.m_49966_(), level, pos));
        l.run("setblock 8 65 8 unknownhost:diamond_seeds_crop");
        // growth chance per random tick: 1 in (25 / speed + 1); farmland under it gives speed 2 (1 in 13),
        // a ring of farmland round it speed 4 (1 in 7)
        Predicate<Integer> single = n -> n > 70 && n < 135, ringed = n -> n > 150 && n < 230;
        assertTrue(single.test(growths(level, crop, pos, 1300)));
        for (int x = 7; x <= 9; x++) for (int z = 7; z <= 9; z++) l.run("setblock " + x + " 64 " + z + " farmland");
        assertTrue(ringed.test(growths(level, crop, pos, 1300)));
        l.run("setblock 8 67 8 stone"); // no sky light: no growth
        assertEquals(0, growths(level, crop, pos, 1300));
        l.run("setblock 8 67 8 air");
        BlockState s = crop.m_49966_();
        // Applies random ticks and reads the new state back each time until age 7, giving up after
        // 500 tries so the loop always ends.
        for (int i = 0; i < 500 && crop.m_52305_(s) < 7; i++) {
            crop.m_213898_(s, level, pos, level.f_46441_);
            s = level.m_8055_(pos);
        }
        assertEquals(7, crop.m_52305_(s));
    }

    /**
     * Resets the crop to age 0 before each random tick so every trial starts alike, then counts
     * the trials that end at exactly age 1. The final reset leaves age 0 for the next measurement.
     * Flag 2 is the standard block-update flag that sends the change to clients.
     */
    private static int growths(ServerLevel level, DiamondSeedsCropBlock crop, BlockPos pos, int ticks) {
        int n = 0;
        for (int i = 0; i < ticks; i++) {
            level.m_7731_(pos, crop.m_52289_(0), 2);
            crop.m_213898_(crop.m_52289_(0), level, pos, level.f_46441_);
            if (crop.m_52305_(level.m_8055_(pos)) == 1) n++;
        }
        level.m_7731_(pos, crop.m_52289_(0), 2);
        return n;
    }
}
