/*
 * Checks the server side of the mod through Launcher runs: commands and their replies, the Host12
 * and Host13 visits, the day schedule, structure placement, anger, saved data and operator
 * permission. Standard output is captured per test into log, so console lines such as "JUMPSCARE
 * FIRED" and "Structure ... spawned at" can be matched. The time speed is reset after each test
 * because /fasttime sets a static shared across tests. seen() drains Perceived, and run calls it
 * before and after a line so the result belongs to that line alone.
 */
package com.miritia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's jobs as a player meets them: the commands, the day schedule, the Host13 and Host12 visits, the
 *  structures, anger, the saved data and the permission. Each test logs in a player of its own name, so the mod's
 *  per-player state of one test does not reach another. */
class ServerJobsTest {

    /**
     * Buffers System.out for the current test; JUnit builds a new instance per test by default, so
     * each test starts with an empty log.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeEach
    void captureLog() { stdout = System.out; System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8)); }

    @AfterEach
    void restoreLog() { System.setOut(stdout); HostServerHandler.timeSpeedMultiplier = 1; } // /fasttime is server-wide

    private String log() { return log.toString(StandardCharsets.UTF_8); }

    private static Launcher boot(Path world, String name, String... more) {
        // Seed 3 fixes world generation for every test here.
        List<String> args = new ArrayList<>(List.of("--world", world.toString(), "--seed", "3", "--name", name));
        args.addAll(List.of(more));
        Launcher launcher = Launcher.boot(args.toArray(String[]::new));
        Perceived.clear();
        return launcher;
    }

    /** What the player perceived since the last call (and forgets it). */
    private static List<String> seen() { List<String> l = Perceived.lines(); Perceived.clear(); return l; }

    /**
     * (?s) lets . match newlines, and matches() needs the whole line to fit, so patterns that
     * describe only a line's start end in .*
     */
    private static boolean has(List<String> lines, String regex) { return lines.stream().anyMatch(l -> l.matches("(?s)" + regex)); }

    private static PlayerInfo tab(Launcher l, String name) {
        // Looks up the client's tab list entry by profile name; null means the name is not listed.
        return l.client.m_91403_().m_105142_().stream().filter(p -> p.m_105312_().getName().equals(name)).findFirst().orElse(null);
    }

    private static Entity entity(Launcher l, String name) {
        return l.server.m_129783_().standinEntities().stream().filter(e -> e.m_7755_().getString().equals(name) && !e.m_213877_()).findFirst().orElse(null);
    }

    /** What the player perceived from this line alone. */
    private static List<String> run(Launcher l, String line) { seen(); l.run(line); return seen(); }

    /**
     * Joins the /screamstatus reply into one string so contains can span several of its lines.
     */
    private static String status(Launcher l) { return String.join("\n", run(l, "/screamstatus")); }

    @Test
    void hostMessageSendsTenHiddenCharactersAndASound(@TempDir Path world) {
        Launcher l = boot(world, "HostMsg");
        l.run("/hostmessage");
        List<String> seen = seen();
        assertTrue(has(seen, "\\[chat\\] §4§k.{10}"), seen.toString());
        assertTrue(has(seen, "\\[sound\\] minecraft:ambient\\.cave .*"), seen.toString());
        // The confirmation must be the last perceived line, after the chat line and the cave
        // sound.
        assertEquals("[chat] Host message sent!", seen.get(seen.size() - 1));
    }

    @Test
    void jumpscareChatSendsTheHost13LineOfThatNumber(@TempDir Path world) {
        Launcher l = boot(world, "Chat");
        // Patterns for chat1 to chat4 in order; lines[n - 1] maps the 1-based command number.
        String[] lines = {"§4§k.{10}", "§4Why did you come here\\?", "§4Why §4§k.{7}", "§412\\.\\.\\."};
        for (int n = 1; n <= 4; n++) {
            l.run("/jumpscare chat" + n);
            List<String> seen = seen();
            assertTrue(has(seen, "\\[chat\\] <Host13> " + lines[n - 1]), seen.toString());
            assertTrue(has(seen, "\\[sound\\] minecraft:ambient\\.cave .*"), seen.toString());
            assertTrue(seen.contains("[chat] Host13 message " + n + " sent!"), seen.toString());
        }
    }

    @Test
    void host12JoinsSpeaksAndLeaves(@TempDir Path world) {
        Launcher l = boot(world, "Twelve");
        l.run("/jumpscare host12_3");
        assertEquals(List.of("[chat] Host12 message 3 will be sent in 10 seconds!"), seen());
        // 200 ticks is the announced 10 seconds at 20 ticks a second; 199 show nothing and the
        // 200th brings the join.
        l.tick(199);
        assertFalse(has(seen(), ".*Host12.*"));
        l.tick(1);
        List<String> seen = seen();
        assertTrue(seen.contains("[chat] [#FFFF55] Host12 joined the game"), seen.toString()); // yellow
        assertTrue(seen.contains("[chat] <Host12> §4H§ko§4st13.."), seen.toString());
        // Host12 must be listed in the tab list, and its entity must carry the fixed UUID from
        // SkinUtil.
        assertTrue(tab(l, "Host12").listed());
        assertEquals(SkinUtil.HOST12_UUID, entity(l, "Host12").m_20148_());
        l.tick(50);
        assertNotNull(entity(l, "Host12"));
        l.tick(10); // 60 ticks after the join (counted from the join tick itself)
        seen = seen();
        assertTrue(seen.contains("[chat] [#FFFF55] Host12 left the game"), seen.toString());
        assertTrue(seen.contains("[packet] ClientboundPlayerInfoRemovePacket"), seen.toString());
        assertNull(tab(l, "Host12"));
        assertNull(entity(l, "Host12"));
    }

    @Test
    void host13VisitsAheadOfThePlayerAfterLogin(@TempDir Path world) {
        Launcher l = boot(world, "Thirteen");
        l.run("look 90 0"); // facing -X
        l.tick(199);
        assertNull(entity(l, "Host13"));
        l.tick(1);
        List<String> seen = seen();
        assertTrue(seen.contains("[chat] [#FFFF55] Host13 joined the game"), seen.toString());
        assertTrue(has(seen, "\\[sound\\] unknownhost:host\\.spawn .*"), seen.toString());
        assertNotNull(tab(l, "Host13"));
        Entity host = entity(l, "Host13");
        // Facing -X puts Host13 at the player's x - 3 with z unchanged.
        assertEquals(l.player.m_20185_() - 3, host.m_20185_(), 1e-6);
        assertEquals(l.player.m_20189_(), host.m_20189_(), 1e-6);
        l.tick(20);
        assertNull(entity(l, "Host13"));
        assertNull(tab(l, "Host13"), "gone from the tab list too");
    }

    @Test
    void screamStatusShowsTheDayAndItsSchedule(@TempDir Path world) {
        Launcher l = boot(world, "Status");
        String status = status(l);
        assertTrue(status.contains("Day: §e0§r §7(HorrorManager day: §e0§r)  DayTime: §e0§r/24000"), status);
        assertTrue(status.contains("Next scare  :§r §ftick 6000"), status);
        assertTrue(status.contains("Actually fired: §c0§r / limit §c1§r"), status);
        assertTrue(status.contains("§6MESSAGES§r fired §c0§r/§c0§r"), status);
        assertTrue(status.contains("§6BUILDS§r fired §c0§r/§c0§r"), status);
        assertTrue(status.contains("§eMode:§r §aSOLO"), status);
    }

    @Test
    void fastTimeRunsTheDaySixTimesAsFastUntilNormalTime(@TempDir Path world) {
        Launcher l = boot(world, "Fast");
        assertTrue(run(l, "/fasttime").get(0).startsWith("[chat] §6Time speed set to 6x!"));
        l.tick(100);
        assertTrue(run(l, "status").get(0).endsWith("day time 600"));
        assertEquals(List.of("[chat] §6Time speed restored to normal (1x)."), run(l, "/normaltime"));
        l.tick(100);
        assertTrue(status(l).contains("DayTime: §e700§r/24000"));
    }

    @Test
    void theDayScheduleFiresItsSlots(@TempDir Path world) {
        Launcher l = boot(world, "Schedule");
        // 5990 sits just before the scare due at 6000, so one 200-tick check must fire it.
        l.run("time set 5990");
        l.tick(200); // the check runs once every 200 ticks
        assertTrue(log().contains("JUMPSCARE FIRED: type="), log());
        assertTrue(status(l).contains("Actually fired: §c1§r / limit §c1§r"));
        // day 2: two messages and one build, all at night
        l.run("time set 48000");
        l.tick(1);
        String status = status(l);
        assertTrue(status.contains("§6MESSAGES§r fired §c0§r/§c2§r, schedule §70/2"), status);
        assertTrue(status.contains("§6BUILDS§r fired §c0§r/§c1§r, schedule §70/1"), status);
        // 71000 - 48000 = 23000, late in day 2; 400 ticks span two checks, and all three slots
        // must have fired by then.
        l.run("time set 71000");
        l.tick(400);
        status = status(l);
        assertTrue(status.contains("§6MESSAGES§r fired §c2§r/§c2§r"), status);
        assertTrue(status.contains("§6BUILDS§r fired §c1§r/§c1§r"), status);
        assertTrue(log().matches("(?s).*Structure '[\\w-]+' spawned at .*"), log());
    }

    @Test
    void otherJumpscareWordsReachTheClient(@TempDir Path world) {
        Launcher l = boot(world, "Words");
        for (String word : List.of("asset1", "asset2", "nonsense")) {
            l.run("/jumpscare " + word);
            assertEquals(List.of("[chat] Jumpscare '" + word + "' triggered!"), seen());
            l.tick(1);
            assertTrue(seen().contains("[packet] JumpscarePacket"));
        }
    }

    @Test
    void structuresArePlacedAwayAtTheSurfaceAndTracked(@TempDir Path world) {
        Launcher l = boot(world, "Builder");
        ServerLevel level = l.server.m_129783_();
        Pattern at = Pattern.compile("Structure '([\\w-]+)' spawned at BlockPos\\{x=(-?\\d+), y=(-?\\d+), z=(-?\\d+)}");
        // Pairs of command word and logged structure name; workbench_bar logs as workbench-bar,
        // which is why the name pattern allows hyphens.
        String[][] words = {{"build_host11", "host11house"}, {"build_host12", "host12house"}, {"build_host13", "host13house"},
                {"build101", "build101"}, {"build202", "build202"}, {"build303", "build303"}, {"build404", "build404"},
                {"build505", "build505"}, {"build606", "build606"}, {"build707", "build707"}, {"build808", "build808"},
                {"workbench_bar", "workbench-bar"}};
        for (String[] w : words) {
            // Resetting log before each command makes find() see only this structure's line.
            log.reset();
            l.run("/jumpscare " + w[0]);
            assertTrue(has(seen(), "\\[chat\\] .* spawned 70-90 blocks away.*"));
            Matcher m = at.matcher(log());
            assertTrue(m.find(), log());
            assertEquals(w[1], m.group(1));
            int x = Integer.parseInt(m.group(2)), y = Integer.parseInt(m.group(3)), z = Integer.parseInt(m.group(4));
            double d = Math.hypot(x - l.player.m_20185_(), z - l.player.m_20189_());
            // The chat names 70-90 blocks; the check allows 2 blocks either side, 68-92.
            assertTrue(d >= 68 && d <= 92, w[1] + " at " + d);
            boolean raised = List.of("build101", "build505", "build606").contains(w[1]);
            // build101, build505 and build606 sit 50 blocks above the surface height at their x
            // and z, and the rest sit on it.
            assertEquals(level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z) + (raised ? 50 : 0), y, w[1]);
            // For surface structures, the block under the origin must be tracked as a building
            // block.
            if (!raised) assertTrue(BuildingBlockTracker.isBuildingBlock(level, new BlockPos(x, y - 1, z)), w[1]);
            // Only host11house logs its registration.
            assertEquals(w[1].equals("host11house"), log().contains("Registering host11 house"), w[1]);
        }
    }

    /** Places Host13's house and breaks the ground block under the spot it was placed at (tracked with the house). */
    private void breakBuilding(Launcher l) {
        l.run("/jumpscare build_host13");
        // Takes the first placement reported in log and breaks the block one below its y.
        Matcher m = Pattern.compile("spawned at BlockPos\\{x=(-?\\d+), y=(-?\\d+), z=(-?\\d+)}").matcher(log());
        assertTrue(m.find(), log());
        l.run("break " + m.group(1) + " " + (Integer.parseInt(m.group(2)) - 1) + " " + m.group(3));
    }

    @Test
    void breakingABuildingAngersHost13(@TempDir Path world) {
        Launcher l = boot(world, "Breaker");
        breakBuilding(l);
        l.run("break 0 63 0"); // no building here
        String anger = run(l, "/angerlevel").get(0);
        assertTrue(anger.contains("§r 20/100\n§e§lIRRITATED"), anger);
    }

    @Test
    void horrorAndAngerDataOutliveARestart(@TempDir Path world) {
        Launcher l = boot(world, "Saver", "--flat");
        // 21 ticks passes the 20-tick delay of the flat warning.
        l.tick(21);
        assertTrue(seen().contains("[packet] FlatWorldWarningPacket"));
        l.run("time set 54000"); // day 2
        l.tick(200);
        breakBuilding(l);
        l.run("stop");
        assertTrue(Files.exists(world.resolve("data/unknownhost_horror_data.dat")));
        assertTrue(Files.exists(world.resolve("data/unknownhost_anger_data.dat")));

        l = boot(world, "Saver", "--flat");
        l.tick(21);
        assertFalse(seen().contains("[packet] FlatWorldWarningPacket")); // shown once per player in this world
        assertTrue(run(l, "/angerlevel").get(0).contains("20/100"));
        String status = status(l);
        assertTrue(status.contains("(HorrorManager day: §e2§r)"), status);
        assertTrue(status.contains("Actually fired: §c1§r"), status);
    }

    @Test
    void commandsButReducedFlashNeedOperators(@TempDir Path world) {
        Launcher l = boot(world, "Guest", "--no-op");
        for (String command : List.of("jumpscare chat1", "hostmessage", "screamstatus", "fasttime", "normaltime", "angerlevel")) {
            l.run("/" + command);
            List<String> seen = seen();
            assertTrue(has(seen, "\\[chat\\] .*Unknown or incomplete command: " + command), seen.toString());
        }
        assertTrue(run(l, "/reducedflash").get(0).startsWith("[chat] §eReduced flash ENABLED"));
    }
}
