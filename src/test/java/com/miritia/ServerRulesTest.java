/*
 * Checks the server rules by calling the mod's classes on a booted world. HorrorManager is checked
 * for its per-day limits, carry-over bonus and day changes, and for the event times it logs to
 * System.out. Host13AngerManager is checked for its level, cap and chat bar, and HostServerHandler
 * for its screamer cooldown and history. Each test boots its own world in a JUnit temporary
 * directory. The schedule test parses the captured log with the times helper, so the log's line
 * format is part of what it checks.
 */
package com.miritia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the server jobs rest on: the day's limits and schedule windows, the anger bands and bar, the screamer
 *  cooldown and history. */
class ServerRulesTest {

    /**
     * The seed is fixed at 5 for every test, and Perceived is emptied after booting so lines
     * produced during start-up are not counted by later assertions.
     */
    private static Launcher boot(Path world, String name) {
        Launcher launcher = Launcher.boot("--world", world.toString(), "--seed", "5", "--name", name);
        Perceived.clear();
        return launcher;
    }

    @Test
    void dailyLimitsGrowWithTheDayAndResetOnlyOnALaterDay(@TempDir Path world) {
        // Row index is the day; for example, day 3 must give 4 scares, 4 messages and 2 builds
        // from the three static getters.
        int[][] limits = { // day: scares, messages, builds
                {1, 0, 0}, {2, 0, 0}, {3, 2, 1}, {4, 4, 2}, {5, 4, 3}, {6, 5, 4}, {9, 7, 6}, {12, 10, 8}};
        for (int day = 0; day < limits.length; day++)
            assertArrayEquals(limits[day], new int[] {HorrorManager.getMaxJumpscares(day), HorrorManager.getMaxMessages(day),
                    HorrorManager.getMaxBuilds(day)}, "day " + day);
        // A negative day must give the same single scare as day 0, so the getter neither fails nor
        // drops below 1.
        assertEquals(1, HorrorManager.getMaxJumpscares(-3));

        Launcher l = boot(world, "Limits");
        UUID id = l.player.m_20148_();
        HorrorManager manager = HorrorManager.get(l.server.m_129783_());
        // 48000 + 100 is 100 ticks into day 2, with 24000 ticks a day.
        manager.updateDay(l.player, 48000 + 100); // day 2
        // Scares and messages are set equal to day 2's limits {3, 2, 1}, so both are refused.
        // Builds are left untouched and are still allowed.
        manager.getPlayerData(id).jumpscareCount = 3;
        manager.getPlayerData(id).messageCount = 2;
        assertFalse(manager.canTriggerJumpscare(id, 2));
        assertFalse(manager.canSendMessage(id, 2));
        assertTrue(manager.canSpawnBuild(id, 2));
        // One carried scare lifts the effective limit from 3 to 4, so the same count of 3 is under
        // it again.
        manager.setCarryOverBonus(id, 1, 0, 0); // carried scares raise the day's limit
        assertTrue(manager.canTriggerJumpscare(id, 2));
        assertEquals(4, manager.getEffectiveMaxJumpscares(id, 2));

        // 30000 / 24000 is day 1, earlier than the stored day 2, so the stored day and counts stay
        // and a clock turned back cannot refill the limits.
        manager.updateDay(l.player, 30000); // time went back to day 1: nothing resets
        assertEquals(2, manager.getCurrentDay(id));
        assertEquals(3, manager.getPlayerData(id).jumpscareCount);
        // Moving forward clears counts and bonus, so the effective limit of 4 is day 3's base
        // alone.
        manager.updateDay(l.player, 72000); // day 3: counts and bonus cleared
        assertEquals(3, manager.getCurrentDay(id));
        assertEquals(0, manager.getPlayerData(id).jumpscareCount);
        assertEquals(4, manager.getEffectiveMaxJumpscares(id, 3));
    }

    @Test
    void eachDaysEventsLandInTheirWindows(@TempDir Path world) {
        // The schedule is visible only in the log, so System.out is swapped for a buffer and put
        // back in the finally block even when an assertion fails.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Launcher l = boot(world, "Windows");
            assertEquals(List.of(6000L), times(log.toString(StandardCharsets.UTF_8), "jumpscare"));
            for (int day = 1; day <= 7; day++) {
                // Emptied each day so the parsed times belong only to the day just entered.
                log.reset();
                l.run("time set " + day * 24000L);
                l.tick(1);
                String text = log.toString(StandardCharsets.UTF_8);
                // A logged carry-over adds its three counts to the day's base limits; with no such
                // line the carry is zero.
                Matcher carried = Pattern.compile("Carried over from previous day: (\\d+) scares, (\\d+) messages, (\\d+) builds").matcher(text);
                int[] carry = carried.find() ? new int[] {Integer.parseInt(carried.group(1)), Integer.parseInt(carried.group(2)), Integer.parseInt(carried.group(3))} : new int[3];
                List<Long> scares = times(text, "jumpscare"), messages = times(text, "message"), builds = times(text, "build");
                int max = HorrorManager.getMaxJumpscares(day);
                assertEquals(max + carry[0], scares.size(), "day " + day);
                assertEquals(HorrorManager.getMaxMessages(day) + carry[1], messages.size(), "day " + day);
                assertEquals(HorrorManager.getMaxBuilds(day) + carry[2], builds.size(), "day " + day);
                // the guaranteed scare: 2000..5999 on days 1 and 2, 2000..8399 from day 3
                long guaranteedEnd = day <= 2 ? 6000 : 8400;
                // The guaranteed window's end is exclusive, so on day 2 a scare at 5999 passes and
                // one at 6000 does not.
                assertTrue(scares.stream().anyMatch(t -> t >= 2000 && t < guaranteedEnd), day + ": " + scares);
                // Every time must lie in the day band 1000..10999, the night band 13000..22999, or
                // one of the listed ticks. Day 1's scares are exempt, per the range noted at the
                // end of this line.
                for (List<Long> list : day == 1 ? List.of(messages, builds) : List.of(scares, messages, builds)) // day 1's 2nd scare: 1000..22999
                    for (long t : list)
                        assertTrue(t >= 1000 && t < 11000 || t >= 13000 && t < 23000 || t == 600 || t == 900 || t == 1200
                                || t == 1500 || t == 1800 || t == 2400 || t == 2700, day + ": " + t);
                // at night: 60% of the messages and builds (40% rounded down go by day); from day 3 the scares too
                assertEquals(HorrorManager.getMaxMessages(day) - (int) (HorrorManager.getMaxMessages(day) * 0.4), night(messages), "day " + day);
                assertEquals(HorrorManager.getMaxBuilds(day) - (int) (HorrorManager.getMaxBuilds(day) * 0.4), night(builds), "day " + day);
                // One scare is left out before the split: with day 3's max of 4, 3 - (int) 1.2 = 2
                // scares must fall at night.
                if (day >= 3) assertEquals((max - 1) - (int) ((max - 1) * 0.4), night(scares), "day " + day);
                for (List<Long> list : List.of(scares, messages, builds)) assertEquals(list.stream().sorted().toList(), list);
            }
        } finally {
            System.setOut(stdout);
        }
    }

    /** The times logged under "Scheduled KIND times:" in that log. */
    private static List<Long> times(String log, String kind) {
        // The \G anchor makes each match start where the last one ended, so reading stops at the
        // first line that is not an entry and other kinds' lists are never mixed in.
        List<Long> times = new ArrayList<>();
        int at = log.indexOf("Scheduled " + kind + " times:");
        if (at < 0) return times;
        Matcher m = Pattern.compile("\\G\\R?\\[Unknown Host]   #\\d+: tick (\\d+) \\((?:DAY|NIGHT)\\)").matcher(log);
        // The region starts at the line break ending the heading, which the first \R? consumes
        // before the first entry.
        m.region(log.indexOf('\n', at), log.length());
        while (m.find()) times.add(Long.parseLong(m.group(1)));
        return times;
    }

    private static long night(List<Long> times) { return times.stream().filter(t -> t >= 13000).count(); }

    @Test
    void angerBandsAndBarFollowTheLevel(@TempDir Path world) {
        Launcher l = boot(world, "Bands");
        UUID id = l.player.m_20148_();
        Host13AngerManager anger = Host13AngerManager.get(l.server.m_129783_());
        // Rows sit at band edges (19 is the last CALM, 20 the first IRRITATED), and filled cells
        // are level / 5, e.g. 39 / 5 = 7 of 20.
        Object[][] bands = { // level, colour, filled cells, band
                {19, "§a", 3, "§a§lCALM"}, {20, "§e", 4, "§e§lIRRITATED"}, {39, "§e", 7, "§e§lIRRITATED"},
                {40, "§6", 8, "§6§lANGRY"}, {59, "§6", 11, "§6§lANGRY"}, {60, "§c", 12, "§c§lVERY ANGRY"},
                {79, "§c", 15, "§c§lVERY ANGRY"}, {80, "§4", 16, "§4§lMAXIMUM RAGE"}, {100, "§4", 20, "§4§lMAXIMUM RAGE"}};
        for (Object[] b : bands) {
            int level = (int) b[0], filled = (int) b[2];
            // Dropping by 100 first brings any level to 0 (never below, as checked later), so the
            // increase sets the level exactly.
            anger.decreaseAnger(id, 100);
            anger.increaseAnger(id, level);
            Perceived.clear();
            l.run("/angerlevel");
            assertEquals(List.of("[chat] §6§l[Host13 Anger]§r\n" + b[1] + "█".repeat(filled) + "§8█".repeat(20 - filled) + "§r " + level + "/100\n" + b[3]),
                    Perceived.lines());
        }
        // 100 + 30 is capped at 100. A new day then gives 90, and 90 - 95 stops at 0.
        anger.increaseAnger(id, 30);
        assertEquals(100, anger.getAngerLevel(id)); // capped
        anger.onNewDay(id);
        assertEquals(90, anger.getAngerLevel(id)); // a new day calms by 10
        anger.decreaseAnger(id, 95);
        assertEquals(0, anger.getAngerLevel(id)); // never below 0
        // a new day calms the anger through the day change as well
        anger.increaseAnger(id, 50);
        l.run("time set 24000");
        l.tick(1);
        assertEquals(40, anger.getAngerLevel(id));
    }

    @Test
    void screamersWaitOutTheCooldownAndRememberTheLastThree(@TempDir Path world) {
        Launcher l = boot(world, "Cooldown");
        ServerLevel level = l.server.m_129783_();
        assertTrue(HostServerHandler.canTriggerScreamer(l.player, level));
        assertEquals(0, HostServerHandler.getScreamerCooldownRemaining(l.player, level));
        // After 40 ticks, 60 remain, so the cooldown is 100 ticks. At 99 elapsed the screamer is
        // still blocked, and it is freed exactly at tick 100.
        HostServerHandler.updateScreamerTime(l.player, level);
        l.tick(40);
        assertFalse(HostServerHandler.canTriggerScreamer(l.player, level));
        assertEquals(60, HostServerHandler.getScreamerCooldownRemaining(l.player, level));
        l.tick(59);
        assertFalse(HostServerHandler.canTriggerScreamer(l.player, level));
        l.tick(1);
        assertTrue(HostServerHandler.canTriggerScreamer(l.player, level));
        assertEquals(0, HostServerHandler.getScreamerCooldownRemaining(l.player, level));

        UUID id = l.player.m_20148_();
        assertEquals(List.of(), HostServerHandler.getRecentScreamers(id));
        // Only the last three entries are kept, oldest first; the first asset1 falls out while its
        // repeat stays.
        for (String s : List.of("asset1", "music1", "asset1", "fake_ban")) HostServerHandler.addToScreamerHistory(id, s);
        List<String> recent = HostServerHandler.getRecentScreamers(id);
        assertEquals(List.of("music1", "asset1", "fake_ban"), recent);
        recent.clear(); // a copy
        assertTrue(HostServerHandler.wasRecentScreamer(id, "fake_ban"));
        // A fifth entry pushes out music1, the oldest kept.
        HostServerHandler.addToScreamerHistory(id, "mining");
        assertFalse(HostServerHandler.wasRecentScreamer(id, "music1"));
        assertEquals(List.of("asset1", "fake_ban", "mining"), HostServerHandler.getRecentScreamers(id));
    }
}
