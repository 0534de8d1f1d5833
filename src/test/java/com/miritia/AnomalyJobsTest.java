/*
 * Drives the mod's anomalies end to end through a launcher. The launcher boots a world, runs
 * command and tick lines, and records what the player would perceive as lines in Perceived. Each
 * job test triggers an anomaly with /jumpscare, advances ticks, and checks entity positions,
 * packets, sounds and the client's described frame. The rule tests near the end call smaller
 * pieces directly: packet encoding, the tentacle length curve, wall handling, view checks and
 * standing-spot validity. Perceived is cleared at boot, so line checks cover only what a test
 * itself caused.
 */
package com.miritia;

import static org.junit.jupiter.api.Assertions.*;

import com.miritia.client.GiantHeadHandler;
import com.miritia.client.RealityBreakClientHandler;
import com.miritia.network.AnomalyFlashPacket;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The anomaly jobs of issue 7, run as a player would through the launcher, and the rules they rest on. */
class AnomalyJobsTest {
    @TempDir Path world;

    /**
     * Clearing after boot drops anything booting recorded, so later contains and count checks see
     * only the test's own actions.
     */
    private Launcher boot(int seed) {
        Launcher l = Launcher.boot("--world", world.toString(), "--seed", String.valueOf(seed));
        Perceived.clear();
        return l;
    }

    /**
     * Lines go to the launcher in order. Commands such as "tick 5" or "tp x y z" are lines too, so
     * one call can mix actions and time.
     */
    private static void run(Launcher l, String... lines) { for (String s : lines) l.run(s); }

    /**
     * Takes a snapshot of the player's current level at call time. The returned list does not
     * follow later spawns or removals, so tests call it again after ticking.
     */
    private static <T extends Entity> List<T> all(Launcher l, Class<T> c) {
        return l.player.m_284548_().standinEntities().stream().filter(c::isInstance).map(c::cast).toList();
    }

    /**
     * Counts only lines recorded since the last Perceived.clear, which is why the tests clear
     * before counting a second round.
     */
    private static long count(String prefix) { return Perceived.lines().stream().filter(s -> s.startsWith(prefix)).count(); }

    /**
     * Ticks first and then describes, so the frame shown is the one drawn after those ticks.
     */
    private static String frameAfter(Launcher l, int ticks) { l.tick(ticks); return l.client.standinDescribeFrame(); }

    /**
     * Math.hypot of two coordinate differences: differences of 3 and 4 give 5. Height is left out,
     * and the giant-head test measures the rise separately.
     */
    private static double flat(Entity e, Vec3 p) { return Math.hypot(e.m_20185_() - p.f_82479_, e.m_20189_() - p.f_82481_); }

    @Test
    void tumblersRollAcrossThePlayerAndGoAfterTheirLifetime() {
        Launcher l = boot(5);
        run(l, "/jumpscare tumbler", "tick 1");
        assertTrue(Perceived.lines().contains("[chat] Anomaly 'tumbler' started!"), Perceived.lines().toString());
        AnomalyTumblerEntity cube = all(l, AnomalyTumblerEntity.class).get(0);
        double x0 = cube.m_20185_(), z0 = cube.m_20189_();
        // The delta form of assertEquals accepts any |x0| within 10 of 26, that is 16 to 36
        // blocks.
        assertEquals(26, Math.abs(x0), 10, "spawned about 26 blocks to one side");
        assertTrue(l.client.standinDescribeFrame().contains("by AnomalyTumblerRenderer"));
        l.tick(60);
        // Over 60 ticks the cube must move more than 15 blocks along one axis while staying within
        // 1 on the other, which is a straight roll across the view.
        assertTrue(Math.abs(cube.m_20185_() - x0) > 15 && Math.abs(cube.m_20189_() - z0) < 1, "rolled sideways across the view: " + x0 + " " + z0 + " -> " + cube.m_20182_());
        // 1 + 60 + 480 = 541 ticks since the trigger, well past the lifetime the message names.
        l.tick(480);
        assertTrue(all(l, AnomalyTumblerEntity.class).isEmpty(), "gone after 400 ticks");

        Perceived.clear();
        // Inside the void dimension there is no surface to spawn on, so the same command must now
        // print the failure line instead of starting.
        run(l, "/jumpscare void_dimension", "tick 2", "/jumpscare tumbler");
        assertTrue(Perceived.lines().contains("[chat] [#FF5555] Anomaly 'tumbler' could not start (no valid surface position nearby, or already active)."),
                Perceived.lines().toString());
    }

    @Test
    void anUnfoldingTumblerBecomesAPassiveFramewalker() {
        Launcher l = boot(6);
        for (int i = 0; i < 40; i++) run(l, "/jumpscare tumbler"); // 1-3 cubes a wave
        run(l, "tp 0.5 65 -14.5", "tick 1");
        int first = all(l, AnomalyTumblerEntity.class).size();
        // Only a wave's first cube spawns at once, and there is one wave per trigger, so at most
        // 40 can exist after the first tick.
        assertTrue(first <= 40, "a wave's first cube comes at once: " + first);
        l.tick(64);
        // 1 + 64 = 65 ticks falls inside the 20 to 86 tick delay for the remaining cubes of each
        // wave.
        assertTrue(all(l, AnomalyTumblerEntity.class).size() > first, "the others 20 to 86 ticks later");
        assertTrue(all(l, FramewalkerEntity.class).isEmpty(), "none before tick 70");
        // 65 + 150 = 215 ticks covers the 70 to 109 tick unfolding window. Every walker found must
        // be the non-aggressive kind.
        l.tick(150);
        List<FramewalkerEntity> walkers = all(l, FramewalkerEntity.class);
        assertFalse(walkers.isEmpty(), "12% of the cubes unfold at their tick 70-109");
        assertTrue(walkers.stream().noneMatch(FramewalkerEntity::isAggressive));
    }

    @Test
    void framewalkerSlipsOutOfViewAndVanishesUpClose() {
        Launcher l = boot(6);
        run(l, "/jumpscare framewalker", "tick 1");
        FramewalkerEntity w = all(l, FramewalkerEntity.class).get(0);
        double d = w.m_20270_(l.player);
        // The bounds widen the 14 to 22 ring by the truncation margin the message describes.
        assertTrue(d >= 11.5 && d <= 23.5, "spawned 14-22 blocks off (cut to whole blocks toward 0): " + d);
        Vec3 toPlayer = l.player.m_20182_().m_82546_(w.m_20182_()).m_82541_();
        // A dot product above 0.99 between its facing and the unit vector to the player means it
        // faces within about 8 degrees of the player.
        assertTrue(w.m_20154_().m_82526_(toPlayer) > 0.99, "faces the player");
        assertTrue(l.client.standinDescribeFrame().contains("by FramewalkerRenderer"));
        Vec3 watched = w.m_20182_();
        // This is the yaw from (0.5, 0.5), where the player is taken to stand, toward the walker;
        // adding 180 below turns the look fully away.
        double yaw = Math.toDegrees(Math.atan2(-(w.m_20185_() - 0.5), w.m_20189_() - 0.5));
        run(l, "look " + yaw + " 0", "tick 60");
        assertEquals(watched, w.m_20182_(), "stays while looked at");
        run(l, "look " + (yaw + 180) + " 0", "tick 60");
        assertNotEquals(watched, w.m_20182_(), "moved once the player looked away");
        Vec3 to = w.m_20182_().m_82520_(0, 1, 0).m_82546_(l.player.m_146892_()).m_82541_();
        // 0.35 is the dot-product limit for "out of view", roughly 70 degrees off the player's
        // look.
        assertTrue(l.player.m_20154_().m_82526_(to) <= 0.35, "to a spot out of view");
        // Locale.ROOT keeps the decimal separator a dot in the command on any machine. The 5-block
        // step is inside the 7-block vanish range.
        run(l, String.format(java.util.Locale.ROOT, "tp %.2f %.2f %.2f", w.m_20185_() + 5, w.m_20186_(), w.m_20189_()), "tick 1");
        assertTrue(w.m_213877_(), "walking within 7 blocks removes it");
    }

    @Test
    void aggressiveFramewalkerGlidesInHurtsAndTearsTheScreen() {
        Launcher l = boot(6);
                run(l, "/jumpscare framewalker_aggressive", "tick 20"); // 14-22 blocks off, 0.42 a tick
        assertEquals(1, all(l, FramewalkerEntity.class).size());
        // Full health (20) before contact makes the 17 below a hit of exactly 3.
        assertEquals(20.0F, l.player.m_21223_());
        String frame = "";
        // Steps one tick at a time, for at most 30 ticks, until the tear packet is recorded,
        // keeping the frame drawn on that tick.
        for (int i = 0; i < 30 && !Perceived.lines().contains("[packet] AnomalyTearPacket"); i++) frame = frameAfter(l, 1);
        assertTrue(all(l, FramewalkerEntity.class).isEmpty());
        assertEquals(17.0F, l.player.m_21223_(), 0.001F);
        int drawn = 0;
        // The update step takes a new frame after each check, so the first frame counted is the
        // one from the packet's tick, and ten frames are checked in all.
        for (int i = 0; i < 10; i++, frame = frameAfter(l, 1)) if (frame.contains("color #CD000000")) drawn++;
        assertEquals(6, drawn, "the 7-tick tear, its first tick counted off before the first frame");
    }

    @Test
    void flashframeFlashesFiguresThenThunders() {
        Launcher l = boot(6);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8)); // ModLog's line names the flash's ticks
        // finally restores System.out even when the run throws, so output is never left captured
        // for later tests.
        try { run(l, "/jumpscare flashframe", "tick 1"); } finally { System.setOut(out); }
        // The single digit group is the flash's tick count as logged. It is reused below to count
        // how many frames the flash stays visible.
        Matcher ticks = Pattern.compile("Flashframe fired for \\w+ \\(\\d+ figures, (\\d) ticks\\)").matcher(log.toString(StandardCharsets.UTF_8));
        assertTrue(ticks.find() && Perceived.lines().contains("[packet] AnomalyFlashPacket"), log.toString(StandardCharsets.UTF_8));
        String frame = l.client.standinDescribeFrame();
        assertTrue(frame.contains("anomaly_silhouette.png") && !frame.contains("MISSING"), frame);
        int full = flashAlpha(frame);
        // Splitting on the white flash colour gives exactly two pieces only when that colour
        // appears once in the frame.
        assertTrue(full > 60 && frame.split("color #..FFFFFF").length == 2, frame); // one flash a frame
        int frames = 1;
        while (flashAlpha(frameAfter(l, 1)) > 0) frames++;
        assertEquals(Integer.parseInt(ticks.group(1)) - 1, frames, "its ticks, the first spent before the first frame");
        assertEquals(0, count("[sound] minecraft:entity.lightning_bolt.thunder"));
        // The thunder is delayed: none by the first tick, and exactly one weather thunder after 12
        // more ticks.
        l.tick(12);
        assertEquals(1, count("[sound] minecraft:entity.lightning_bolt.thunder (weather)"));

        run(l, "/reducedflash", "/jumpscare flashframe", "tick 1");
        assertTrue(Perceived.lines().contains("[chat] §eReduced flash ENABLED - anomaly flashes will be much dimmer."));
        int dim = flashAlpha(l.client.standinDescribeFrame());
        // 0.78 × 0.3 × 255 = 59.67, which the int cast cuts to 59, the brightest a dimmed flash
        // may draw.
        assertTrue(dim > 0 && dim <= (int) (0.78F * 0.3F * 255), "dimmed: " + dim);
        // /reducedflash toggles, so this second call turns dimming off again before the repeated
        // triggers.
        run(l, "/reducedflash");

        Perceived.clear();
        // Twenty triggers at once: each accepted start must send exactly one flash packet, and
        // starts refused by the waiting period send neither line.
        for (int i = 0; i < 20; i++) run(l, "/jumpscare flashframe");
        l.tick(2);
        assertEquals(count("[chat] Anomaly 'flashframe' started!"), count("[packet] AnomalyFlashPacket"), "a follow-up flash waits 2400 ticks or more");
    }

    /**
     * Reads the alpha maximum of the first white fill in a description. It returns 0 when none is
     * drawn, which ends the frame-counting loop above.
     */
    private static int flashAlpha(String frame) {
        Matcher m = Pattern.compile("color #..FFFFFF, alpha max (\\d+)").matcher(frame);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void giantHeadHangsInAFakeNightAndMutesTheWorld() {
        Launcher l = boot(6);
        run(l, "/jumpscare giant_head", "tick 1");
        assertTrue(Perceived.lines().contains("[packet] GiantHeadPacket"));
        GiantHeadEntity head = all(l, GiantHeadEntity.class).get(0);
        double d = flat(head, l.player.m_20182_()), up = head.m_20186_() - l.player.m_20186_();
        // The head must be 62 to 88 blocks away across the ground and 38 to 58 blocks above the
        // player.
        assertTrue(d >= 62 && d <= 88 && up >= 38 && up <= 58, d + " away, " + up + " up");
        assertTrue(GiantHeadHandler.isActive() && l.client.standinDescribeFrame().contains("by GiantHeadRenderer"));
        // Day time 18000 in the drawn frame is the night the client fakes. At the end, the frame's
        // time must match the server level's own again.
        assertTrue(l.client.standinDescribeFrame().contains("day time 18000"));
        run(l, "tp " + (head.m_20185_() + 60) + " 65 " + head.m_20189_(), "tick 80"); // due east of the head
        // In the game's yaw convention, -sin(yaw) is 1 only when the head looks along +x, toward a
        // player standing east of it.
        assertEquals(1, -Math.sin(Math.toRadians(head.m_146908_())), 1e-4, "faces the player standing east");
        float yaw = head.m_146908_();
        // This mirrors the player's spot through the head: a head at x 50 puts the player at x
        // 99.5. The single tick then shows the turn rate the head is limited to.
        run(l, "tp " + (2 * head.m_20185_() - 0.5) + " 65 " + (2 * head.m_20189_() - 0.5), "tick 1");
        assertEquals(1.4F, Math.abs(head.m_146908_() - yaw), 0.01F, "turns toward the player, 1.4 degrees a tick");
        // A flashframe under the head makes thunder. Its weather sound must be muted rather than
        // played.
        run(l, "tp 0.5 65 0.5", "/jumpscare flashframe", "tick 13");
        assertEquals(0, count("[sound] minecraft:entity.lightning_bolt.thunder (weather)"));
        assertTrue(l.client.m_91106_().history().contains("muted minecraft:entity.lightning_bolt.thunder"), "weather sounds muted");
        // 500 more ticks outlast the head. The second GiantHeadPacket is the one that turns the
        // client effect off.
        l.tick(500);
        assertTrue(head.m_213877_());
        assertEquals(2, count("[packet] GiantHeadPacket"));
        assertFalse(GiantHeadHandler.isActive());
        assertTrue(l.client.standinDescribeFrame().contains("day time " + l.player.m_284548_().m_46468_()));
    }

    @Test
    void statueStandsInAFakeNightUntilApproached() {
        Launcher l = boot(6);
        run(l, "/jumpscare statue", "tick 5");
        StatueEntity statue = all(l, StatueEntity.class).get(0);
        double d = flat(statue, l.player.m_20182_());
        assertTrue(d >= 43.5 && d <= 81.5, "spawned 45-80 blocks off (cut to whole blocks): " + d);
        assertTrue(l.client.standinDescribeFrame().contains("by StatueRenderer"));
        assertTrue(l.client.standinDescribeFrame().contains("day time 18000"));
        // 20 blocks along x on the ground is outside the distance at which the statue vanishes.
        run(l, String.format(java.util.Locale.ROOT, "tp %.2f 65 %.2f", statue.m_20185_() + 20, statue.m_20189_()), "tick 3");
        assertFalse(statue.m_213877_(), "still there 20 blocks away");
        // This spot is 13 blocks along x but raised to y 90. The removal shows that only the
        // ground distance is compared with 14.
        run(l, String.format(java.util.Locale.ROOT, "tp %.2f 90 %.2f", statue.m_20185_() + 13, statue.m_20189_()), "tick 2");
        assertTrue(statue.m_213877_(), "vanished within 14 blocks (horizontally)");
        assertTrue(l.client.standinDescribeFrame().contains("day time " + l.player.m_284548_().m_46468_()));
    }

    @Test
    void phantomPlayerChopsTheNearestLogWalksStandsAndVanishesUpClose() {
        Launcher l = boot(3);
        // Clears any phantom still held for this player, since a second summon is refused while
        // one is active.
        PhantomPlayerManager.removePhantom(l.player.m_20148_());
        PhantomPlayerEntity phantom = phantom(l, PhantomPlayerEntity.Behavior.CHOPPING);
        String name = phantom.m_7755_().getString();
        // The log goes three blocks along x from the phantom, so it becomes the nearest log for
        // the chopping behaviour.
        BlockPos log = phantom.m_20183_().m_7918_(3, 0, 0);
        run(l, "setblock " + log.m_123341_() + " " + log.m_123342_() + " " + log.m_123343_() + " oak_log");
        l.tick(1);
        assertTrue(l.client.standinDescribeFrame().contains("\"" + name + "\" at ") && l.client.standinDescribeFrame().contains("by PhantomPlayerRenderer"));
        // A summon while one phantom is out must fail, naming that phantom and its behaviour, and
        // /screamstatus must list it.
        run(l, "/jumpscare phantom_player", "/screamstatus");
        assertTrue(Perceived.lines().stream().anyMatch(s -> s.startsWith("[chat] [#FF5555] §cPhantom failed: Phantom already active (" + name + ", CHOPPING")));
        assertTrue(Perceived.lines().stream().anyMatch(s -> s.contains("§ePhantom:§r §f" + name + " (CHOPPING)")));
        // The log stands after 90 ticks and is air after 30 more, so the chop completes between
        // the two checks.
        l.tick(90);
        assertEquals("minecraft:oak_log", l.player.m_284548_().standinDescribeBlock(log));
        l.tick(30);
        assertEquals("minecraft:air", l.player.m_284548_().standinDescribeBlock(log), "chopped after 100 ticks");
        Vec3 p = phantom.m_20182_();
        l.tick(40);
        assertEquals(PhantomPlayerEntity.Behavior.WALKING, phantom.getBehavior(), "no log left: it walks");
        assertTrue(phantom.m_20182_().m_82554_(p) > 1, "and walks away");
        vanish(l, phantom);

        PhantomPlayerEntity stander = phantom(l, PhantomPlayerEntity.Behavior.STANDING);
        Vec3 at = stander.m_20182_();
        float yaw = stander.m_146908_();
        // 200 ticks gives the standing phantom time to change its yaw, while its position must
        // stay exactly the same.
        l.tick(200);
        assertNotEquals(yaw, stander.m_146908_(), "turns now and then");
        assertEquals(at, stander.m_20182_());
        vanish(l, stander);
    }

    @Test
    void logoutEndsThePhantom() {
        Launcher l = boot(3);
        // A logout and login come first, so this summon happens in a fresh session.
        run(l, "logout", "login", "/jumpscare phantom_player");
        PhantomPlayerEntity first = all(l, PhantomPlayerEntity.class).get(0);
        run(l, "logout", "login");
        // first is the entity from before the relog. It must be marked removed, and the level must
        // hold no phantom at all.
        assertTrue(first.m_213877_() && all(l, PhantomPlayerEntity.class).isEmpty());
        run(l, "/jumpscare phantom_player");
        // A new summon succeeding shows that logout also cleared the player's one-phantom record.
        assertEquals(1, all(l, PhantomPlayerEntity.class).size(), Perceived.lines().toString());
    }

    /** Summons phantoms until one has the behaviour (each spawn rolls it); the others are walked up to. */
    private static PhantomPlayerEntity phantom(Launcher l, PhantomPlayerEntity.Behavior wanted) {
        // Group 1 is the name and group 2 the rolled behaviour. The fixed suffix requires that the
        // spot was in view with line of sight.
        Pattern spawned = Pattern.compile("\\[chat] §a(Steve|Alex) spawned \\((STANDING|WALKING|CHOPPING)\\) at -?\\d+ \\d+ -?\\d+ - [\\d.]+ blocks away \\[in view, line of sight]");
        for (int i = 0; i < 40; i++) {
            Perceived.clear();
            // Returning to the origin before each try measures every spawn from the same place.
            run(l, "tp 0.5 65 0.5", "/jumpscare phantom_player");
            Matcher m = spawned.matcher(Perceived.lines().stream().filter(s -> s.startsWith("[chat] §a")).findFirst().orElse(""));
            assertTrue(m.matches(), Perceived.lines().toString());
            PhantomPlayerEntity p = all(l, PhantomPlayerEntity.class).get(0);
            assertEquals(m.group(1), p.m_7755_().getString());
            if (m.group(2).equals(wanted.name())) return p;
            vanish(l, p);
        }
        // fail throws, so this return never completes; it exists because the method must return a
        // phantom.
        return fail("no " + wanted + " phantom in 40 spawns");
    }

    /**
     * Steps 3 blocks along x at the entity's height, inside the 5-block range, and allows 2 ticks
     * for the removal.
     */
    private static void vanish(Launcher l, Entity e) {
        run(l, String.format(java.util.Locale.ROOT, "tp %.2f %.2f %.2f", e.m_20185_() + 3, e.m_20186_(), e.m_20189_()), "tick 2");
        assertTrue(e.m_213877_(), "gone within 5 blocks");
    }

    @Test
    void realityBreakRaisesTentaclesBuriesAndEnds() {
        Launcher l = boot(3);
        run(l, "/jumpscare reality_break", "tick 1");
        assertTrue(Perceived.lines().contains("[packet] RealityBreakPacket") && RealityBreakClientHandler.isActive());
        // The tentacle's arrival shows up as particle lines and the warden emerge sound.
        assertTrue(count("[particle]") > 0 && count("[sound] minecraft:entity.warden.emerge") > 0);
        RealityBreakTentacleEntity first = all(l, RealityBreakTentacleEntity.class).get(0);
        assertTrue(l.client.standinDescribeFrame().contains("by RealityBreakTentacleRenderer"));
        // The block two above the tentacle's block position must be air, which is the crater it
        // leaves.
        BlockPos crater = BlockPos.m_274446_(first.m_20182_()).m_6630_(2);
        assertEquals("minecraft:air", l.player.m_284548_().standinDescribeBlock(crater), "a crater where it rose");
        l.tick(130);
        // After 131 ticks a survival player standing at y 65 must be at most at y 58.01: the
        // 7-block drop plus 0.01 slack.
        assertTrue(RealityBreakBurialManager.isBuried(l.player.m_20148_()) && l.player.m_20186_() <= 58.01, "the standing survival player is buried 7 blocks down");
        // Matches one overworld teleport to x 0.50, z 0.50 and a y from 50 to 59.
        assertTrue(Perceived.lines().stream().anyMatch(s -> s.matches("\\[teleport] minecraft:overworld 0\\.50 5\\d\\.00 0\\.50")));
        // 470 more ticks (601 in all) end the break. The second RealityBreakPacket is the stop.
        l.tick(470);
        assertEquals(2, count("[packet] RealityBreakPacket"));
        assertFalse(RealityBreakClientHandler.isActive());
        assertTrue(all(l, RealityBreakTentacleEntity.class).isEmpty());

        Perceived.clear();
        // A fresh spot in creative mode for 300 ticks: the tp itself is the only teleport, and
        // there is no burial.
        run(l, "gamemode creative", "tp 40.5 65 40.5", "/jumpscare reality_break", "tick 300");
        assertTrue(count("[teleport]") == 1 && !RealityBreakBurialManager.isBuried(l.player.m_20148_()), "creative players are spared");
        // One tentacle every 40 ticks starting at once gives ticks 0, 40, ... 280 within the 300,
        // which is 8 sounds.
        assertEquals(8, count("[sound] minecraft:entity.warden.emerge"), "a tentacle every 40 ticks");
        run(l, "logout");
        l.tick(1);
        assertTrue(all(l, RealityBreakTentacleEntity.class).isEmpty(), "logout ends it");
        // Entering the void two ticks in changes the dimension. This must end the break on both
        // the server and the client.
        run(l, "login", "/jumpscare reality_break", "tick 2", "/jumpscare void_dimension", "tick 2");
        assertFalse(RealityBreakManager.isActive(l.player.m_20148_()), "a dimension change ends it");
        assertFalse(RealityBreakClientHandler.isActive());
    }

    // ---- rules ----

    @Test
    void flashPacketWritesTicksIntensityCountThenFigures() {
        List<AnomalyFlashPacket.Figure> figures = List.of(new AnomalyFlashPacket.Figure(1.5, 64, -3.25, 2.2F),
                new AnomalyFlashPacket.Figure(-20.5, 70, 8, 7.5F));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        new AnomalyFlashPacket(300, 0.3F, figures).toBytes(buf);
        byte[] bytes = buf.toByteArray();
        // 2 bytes for 300, 4 for the float, 1 for the count 2, and 28 per figure (3 × 8 + 4),
        // which is 63 in all.
        assertEquals(2 + 4 + 1 + 2 * 28, bytes.length, "VarInt 300 takes 2 bytes, a figure 3 doubles and a float");
        FriendlyByteBuf read = new FriendlyByteBuf(bytes);
        assertEquals(300, read.m_130242_());
        assertEquals(0.3F, read.readFloat());
        assertEquals(2, read.m_130242_());
        for (AnomalyFlashPacket.Figure f : figures)
            assertEquals(f, new AnomalyFlashPacket.Figure(read.readDouble(), read.readDouble(), read.readDouble(), read.readFloat()));
        // Re-encoding a decoded packet must give identical bytes, so decoding and encoding must
        // keep the same field order.
        FriendlyByteBuf again = new FriendlyByteBuf();
        new AnomalyFlashPacket(new FriendlyByteBuf(bytes)).toBytes(again);
        assertArrayEquals(bytes, again.toByteArray(), "decoding and re-encoding keeps every byte");
    }

    @Test
    void tentacleLengthGrowsHoldsStrikesAndRetracts() {
        float r = 30F;
        // Phase and expected length for r 30: 0 up to phase 0, 19.5 held from 0.3 to 0.45, the
        // full 30 from 0.75 to 0.8, then 15 at 0.9 and 0 at 1. Phases outside 0 to 1 give 0.
        float[][] curve = {{-1F, 0}, {0F, 0}, {0.15F, 9.75F}, {0.3F, 19.5F}, {0.45F, 19.5F}, {0.675F, 24.75F},
                {0.75F, 30}, {0.78F, 30}, {0.8F, 30}, {0.9F, 15}, {1F, 0}, {2F, 0}};
        for (float[] c : curve) assertEquals(c[1], RealityBreakAnimation.length(c[0], r), 0.01F, "phase " + c[0]);
        float last = 0;
        for (int age = 0; age <= RealityBreakAnimation.LIFETIME; age++) {
            float len = RealityBreakAnimation.length(age / (float) RealityBreakAnimation.LIFETIME, r);
            // The step limit is r / 24 = 1.25 blocks per age plus 0.01. Dropping 30 over 0.2 of
            // the lifetime stays within it only if LIFETIME is at least 120.
            assertTrue(Math.abs(len - last) <= r / 24 + 0.01F, "continuous at age " + age); // the steepest part: the retraction
            last = len;
        }
    }

    @Test
    void tumblerHopsLowWallsTurnsAfterBeingBlockedByHighOnesAndDrowns() {
        Launcher l = boot(1);
        ServerLevel level = l.player.m_284548_();
        for (int z = -4; z <= 4; z++) {
            // A 2-high wall in lane z 40 and an 8-high one in lane z 60, each 9 blocks wide at x
            // 10 across its lane.
            level.m_7731_(new BlockPos(10, 65, 40 + z), Blocks.f_50069_.m_49966_(), 3); // a 2-high wall at x 10
            level.m_7731_(new BlockPos(10, 66, 40 + z), Blocks.f_50069_.m_49966_(), 3);
            for (int y = 65; y <= 72; y++) level.m_7731_(new BlockPos(10, y, 60 + z), Blocks.f_50069_.m_49966_(), 3); // 8-high
        }
        AnomalyTumblerEntity low = cube(l, 40.5), high = cube(l, 60.5);
        float lowYaw = low.m_146908_();
        int blocked = 0;
        // Ticks until the high cube's yaw leaves 0, at most 100, counting the ticks on which its
        // f_19862_ flag is set.
        for (int t = 0; t < 100 && high.m_146908_() == 0F; t++) { l.tick(1); if (high.f_19862_) blocked++; }
        assertEquals(19, blocked, "turns once 18 ticks began blocked (the 19th move is blocked too)");
        assertTrue(low.m_20185_() > 11, "hopped the 2-high wall");
        assertEquals(lowYaw, low.m_146908_(), "without turning");
        float turn = Math.abs(high.m_146908_());
        assertTrue(turn >= 40 && turn <= 70, "by 40 to 70 degrees: " + turn);
        assertTrue(high.m_20185_() < 10, "the high wall held");

        // A third lane, with water placed 3.5 blocks ahead of the cube at x 4. 40 ticks give it
        // time to reach the water.
        AnomalyTumblerEntity wet = cube(l, 80.5);
        level.m_7731_(new BlockPos(4, 65, 80), Blocks.f_49990_.m_49966_(), 3);
        l.tick(40);
        assertTrue(wet.m_213877_(), "water ends a tumbler");
    }

    /**
     * Spawns a tumbler at x 0.5 in the given lane, heading along +x, so the walls at x 10 lie 9.5
     * blocks ahead.
     */
    private static AnomalyTumblerEntity cube(Launcher l, double z) {
        AnomalyTumblerEntity c = ModEntities.ANOMALY_TUMBLER.get().m_20615_(l.player.m_284548_());
        c.m_6034_(0.5, 65.35, z);
        c.setDrift(1, 0); // yaw 0 along +x
        l.player.m_284548_().m_7967_(c);
        return c;
    }

    @Test
    void framewalkerOnlyMovesToSpotsOutOfTheWatchersView() {
        Launcher l = boot(4);
        FramewalkerEntity w = ModEntities.FRAMEWALKER.get().m_20615_(l.player.m_284548_());
        w.m_6034_(0.5, 65, -19.5); // behind the player, who looks to +z
        l.player.m_284548_().m_7967_(w);
        // Five looks cycle through 15 rounds of 40 ticks, changing the player's view every round.
        String[] looks = {"look 0 0", "look 90 0", "look -135 0", "look 45 -60", "look 180 0"};
        int moves = 0;
        for (int i = 0; i < 15; i++) { // its 600-tick life
            run(l, looks[i % looks.length]);
            Vec3 before = w.m_20182_();
            l.tick(40);
            // A round without a move checks nothing. Only each move must land out of view and on
            // the ring.
            if (w.m_20182_().equals(before)) continue;
            moves++;
            Vec3 to = w.m_20182_().m_82546_(l.player.m_146892_()).m_82541_();
            assertTrue(l.player.m_20154_().m_82526_(to) <= 0.35, "moved into view at " + w.m_20182_());
            double d = flat(w, l.player.m_20182_());
            assertTrue(d >= 11.5 && d <= 28, "on the 14-26 ring (cut to whole blocks toward 0): " + d);
        }
        assertTrue(moves >= 2, "moved " + moves + " times");
    }

    @Test
    void phantomSpotsNeedFreeFeetAndHeadOnDryGroundAndPreferTheView() throws Exception {
        Launcher l = boot(7);
        PhantomPlayerManager.removePhantom(l.player.m_20148_());
        ServerLevel level = l.player.m_284548_();
        // The method is private, so it is reached by reflection. It is static, hence the null
        // receiver in the calls.
        Method valid = PhantomPlayerManager.class.getDeclaredMethod("isValidStandingSpot", ServerLevel.class, BlockPos.class);
        valid.setAccessible(true);
        // One case per x: a log at head height at 30, water at the feet at 32, water below at 34,
        // no ground at 36, and a log at the feet at 38.
        run(l, "setblock 30 66 30 oak_log", "setblock 32 65 30 water", "setblock 34 64 30 water", "break 36 64 30", "setblock 38 65 30 oak_log");
        assertEquals(true, valid.invoke(null, level, new BlockPos(28, 65, 30)), "grass below, air at feet and head");
        for (int x = 30; x <= 38; x += 2)
            assertEquals(false, valid.invoke(null, level, new BlockPos(x, 65, 30)), "head blocked, water at feet or below, nothing below, feet blocked: x " + x);

        // Walled in at eye height: the in-view spot is taken without the line-of-sight check.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) if (dx != 0 || dz != 0) run(l, "setblock " + dx + " 66 " + dz + " stone");
        run(l, "look -90 0", "/jumpscare phantom_player");
        assertTrue(Perceived.lines().stream().anyMatch(s -> s.startsWith("[chat] §a") && s.endsWith("[in view, no line of sight check]")), Perceived.lines().toString());
        PhantomPlayerEntity p = all(l, PhantomPlayerEntity.class).get(0);
        double angle = Math.toDegrees(Math.atan2(p.m_20185_() - 0.5, p.m_20189_() - 0.5)); // look -90 faces +x
        assertTrue(Math.abs(angle - 90) <= 72, "within 70 degrees of the look: " + angle);
        assertTrue(p.m_20270_(l.player) >= 19 && p.m_20270_(l.player) <= 31);
        // Removes this phantom so it cannot refuse a later summon for the same player.
        PhantomPlayerManager.removePhantom(l.player.m_20148_());
    }
}
