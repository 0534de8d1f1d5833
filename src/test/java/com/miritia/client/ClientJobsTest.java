/*
 * Checks what the player perceives on the client after the world is driven through Launcher
 * commands, ticks and packets sent with ModPackets. Each test reads Perceived's chat and sound
 * lines, the client's described frame, or the captured System.out log. captureLog and restoreLog
 * swap System.out around every test, and boot empties both the log and Perceived, so counts cover
 * only what the test itself triggers. A tick is run after each packet before its effect on the
 * client handlers is checked.
 */
package com.miritia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.miritia.ModSounds;
import com.miritia.network.CameraLockPacket;
import com.miritia.network.ModPackets;
import com.miritia.network.RealityBreakPacket;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs as the player sees them: overlays, sounds, renderers, the tab list, the camera. */
class ClientJobsTest {

    /**
     * JUnit makes a new instance per test by default, so each test has its own buffer.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeEach
    void captureLog() { stdout = System.out; System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8)); }

    @AfterEach
    void restoreLog() { System.setOut(stdout); }

    /**
     * The split with limit -1 keeps trailing empty pieces, so text at the very end still counts.
     * For example, two occurrences give 3 pieces, so the count is 2.
     */
    private int logCount(String text) { return log.toString(StandardCharsets.UTF_8).split(Pattern.quote(text), -1).length - 1; }

    private Launcher boot(Path world) {
        Launcher l = Launcher.boot("--world", world.toString(), "--seed", "4");
        for (String line : new String[] {"logout", "tick 1", "login"}) l.run(line); // a client tick without a world resets the client's state
        Perceived.clear();
        log.reset();
        return l;
    }

    private static long count(List<String> lines, String prefix) { return lines.stream().filter(s -> s.startsWith(prefix)).count(); }

    @Test
    void jumpscareDrawsItsImageForItsTicksAndPlaysItsSoundOnce(@TempDir Path world) {
        Launcher l = boot(world);
        // lines, image, sound, ticks shown (the image is drawn in all frames but the last tick's); asset3: the player
        // turns to the Host13 behind him
        String[][] cases = {{"/jumpscare asset1", "jumpscare", "host.jumpscare", "100"},
                {"/jumpscare ban_jumpscare", "ban_jumpscare", "ban_jumpscare", "21"}, {"/jumpscare asset2", "jumpscare2", "host.jumpscare2", "100"},
                {"/jumpscare asset3;tick 1;look 180 0", "jumpscare3", "host.jumpscare3", "48"}};
        for (String[] c : cases) {
            Perceived.clear();
            // A case may hold several lines split on ';'. For asset3, a tick runs before the look,
            // so the player turns after the scare has started.
            for (String line : c[0].split(";")) l.run(line);
            int n = Integer.parseInt(c[3]), drawn = 0;
            // Five ticks beyond the shown span catch an image that lingers. The expected draw
            // count is n - 1, e.g. 99 for asset1's 100 ticks.
            for (int t = 0; t < n + 5; t++) {
                l.tick(1);
                String frame = l.client.standinDescribeFrame(), image = "texture unknownhost:textures/gui/" + c[1] + ".png at 0,0 size 427x240";
                if (frame.contains(image)) drawn++;
                // Equal first and last index means the image is drawn at most once per frame; both
                // are -1 when it is absent.
                assertEquals(frame.indexOf(image), frame.lastIndexOf(image), "drawn once a frame");
            }
            List<String> seen = Perceived.lines();
            if (c[1].equals("jumpscare2")) assertTrue(drawn > 0 && drawn < n - 1, "flickers: " + drawn); // on and off
            else assertEquals(n - 1, drawn, c[0]);
            // The ' (' after the id keeps host.jumpscare from matching host.jumpscare2. Exactly
            // one line means the sound is never replayed on later ticks.
            assertEquals(1, count(seen, "[sound] unknownhost:" + c[2] + " ("), c[0] + " " + seen);
            assertEquals(0, count(seen, "[missing]"), seen.toString());
        }
        assertFalse(JumpscareScreen.isActive());
    }

    @Test
    void eachModEntityIsDrawnByItsRendererWithItsTexture(@TempDir Path world) {
        Launcher l = boot(world);
        String[] ids = {"anomaly_tumbler", "framewalker", "giant_head", "statue", "hollow_chaser", "reality_break_tentacle", "phantom_player"};
        // Entities are placed at x 10, 13, ..., 28 on one row.
        for (int i = 0; i < ids.length; i++) l.run("summon unknownhost:" + ids[i] + " " + (10 + 3 * i) + " 66 10");
        l.client.standinFrame(); // the frame drawn right after they joined
        String frame = l.client.standinDescribeFrame();
        for (String r : new String[] {"AnomalyTumblerRenderer, texture unknownhost:textures/entity/anomaly_black.png",
                "FramewalkerRenderer, texture unknownhost:textures/entity/anomaly_silhouette.png",
                "GiantHeadRenderer, texture unknownhost:textures/entity/host12.png",
                "StatueRenderer, texture unknownhost:textures/entity/anomaly_black.png",
                "HollowChaserRenderer, texture unknownhost:textures/entity/host13.png",
                "RealityBreakTentacleRenderer, texture unknownhost:textures/entity/anomaly_black.png"})
            assertTrue(frame.contains(" by " + r), r + "\n" + frame);
        // The phantom player's texture may be either default skin, so it is matched by pattern.
        assertTrue(frame.matches("(?s).* by PhantomPlayerRenderer, texture minecraft:textures/entity/player/(wide/steve|slim/alex)\\.png.*"), frame);
        // Splitting gives one more piece than there are mesh lines with at least one vertex, so 7
        // non-empty meshes must be drawn, one per summoned entity.
        assertEquals(7, frame.split("\n  mesh .*: [1-9]\\d* vertices").length - 1, frame);
        assertFalse(frame.contains("MISSING") || frame.contains("render failed") || frame.contains("unbalanced"), frame);
    }

    @Test
    void host13AndHost12TabEntriesShowTheModsOwnSkin(@TempDir Path world) {
        Launcher l = boot(world);
        l.run("/jumpscare standing");
        l.run("time set 50000");
        l.run("/jumpscare friendly_host12");
        l.tick(2);
        String frame = l.client.standinDescribeFrame();
        assertTrue(frame.contains("Host13 (unlisted) [skin textures.minecraft.net/texture/ac510f85")
                && frame.contains("Host12 [skin textures.minecraft.net/texture/97515bd1"), frame); // SkinUtil's signed skins
        // The skin message must be logged once over both ticks, not on every tick.
        assertEquals(1, logCount("TAB skin applied for: Host13"));
    }

    @Test
    void hostSpawningLineComes200ClientTicksAfterJoiningAWorld(@TempDir Path world) {
        Launcher l = boot(world);
        String line = "Host13 is spawning (client side)...";
        // 199 ticks print nothing, the 200th prints the line, and 250 more must not print it
        // again.
        l.tick(199);
        assertEquals(0, logCount(line));
        l.tick(1);
        assertEquals(1, logCount(line));
        l.tick(250);
        assertEquals(1, logCount(line));
    }

    @Test
    void realityBreakPacketStartsAndStopsTheClientEffectAndLogoutResetsIt(@TempDir Path world) {
        Launcher l = boot(world);
        // Each packet needs one tick to be handled before isActive reflects it.
        ModPackets.sendToPlayer(new RealityBreakPacket(true), l.player);
        l.tick(1);
        assertTrue(RealityBreakClientHandler.isActive());
        ModPackets.sendToPlayer(new RealityBreakPacket(false), l.player);
        l.tick(1);
        assertFalse(RealityBreakClientHandler.isActive());
        ModPackets.sendToPlayer(new RealityBreakPacket(true), l.player);
        l.tick(1);
        // Logging out while active must stop the effect, which gives the second stopped line, so
        // started and stopped each appear twice.
        l.run("logout");
        assertFalse(RealityBreakClientHandler.isActive());
        assertEquals(2, logCount("Reality Break client effect started"));
        assertEquals(2, logCount("Reality Break client effect stopped"));
    }

    @Test
    void cameraLockTurnsTheCameraToTheEntityForItsTicks(@TempDir Path world) {
        Launcher l = boot(world);
        l.run("summon zombie 10.5 66 0.5"); // due east of the player: yaw -90
        // Takes the first entity that is not the player, which here is the zombie.
        Entity zombie = l.player.m_284548_().standinEntities().stream().filter(e -> e != l.player).findFirst().orElseThrow();
        // Locks for 10 ticks: after one tick the frame faces the zombie at yaw -90, and after 9
        // more the lock has run out.
        ModPackets.sendToPlayer(new CameraLockPacket(true, zombie.m_20148_(), 10), l.player);
        l.tick(1);
        assertTrue(l.client.standinDescribeFrame().contains(" yaw -90.0 "), l.client.standinDescribeFrame());
        l.tick(9);
        assertFalse(CameraLockHandler.isCameraLocked());
        // With the lock gone, turning the player must stick.
        l.run("look 0 0");
        l.tick(1);
        assertTrue(l.client.standinDescribeFrame().contains(" yaw 0.0 pitch 0.0"), l.client.standinDescribeFrame());
        ModPackets.sendToPlayer(new CameraLockPacket(true, zombie.m_20148_(), 100), l.player);
        // An unlock sent right behind a 100-tick lock ends it before its first tick, so the camera
        // keeps yaw 0.
        ModPackets.sendToPlayer(new CameraLockPacket(false, null, 0), l.player);
        l.tick(1);
        assertFalse(CameraLockHandler.isCameraLocked());
        assertTrue(l.client.standinDescribeFrame().contains(" yaw 0.0 pitch 0.0"), l.client.standinDescribeFrame());
    }

    /** Sounds the server plays go through the client's PlaySoundEvent (handlers may mute them), and every sound
     *  of the mod is in its sounds.json with its file. */
    @Test
    void serverSoundsPassTheClientsMuteHandlersAndAllModSoundsExist(@TempDir Path world) throws Exception {
        Launcher l = boot(world);
        GiantHeadHandler.handlePacket(true); // mutes hostile and ambient sounds
        // The level sound is played as HOSTILE and must be muted, while the sound played on the
        // player must still be heard once.
        l.player.m_284548_().m_6263_(null, 2, 65, 2, ModSounds.HOST_SCREAM1.get(), SoundSource.HOSTILE, 1, 1);
        l.player.m_5496_(ModSounds.HOST_JUMPSCARE.get(), 1, 1);
        GiantHeadHandler.reset();
        List<String> seen = Perceived.lines();
        assertEquals(0, count(seen, "[sound] unknownhost:host.scream1"), seen.toString());
        assertEquals(1, count(seen, "[sound] unknownhost:host.jumpscare ("), seen.toString());
        int sounds = 0;
        // Each public RegistryObject field except SOUND_EVENTS counts as one sound. The client
        // must have it, and an .ogg named after its path with dots as underscores must exist, e.g.
        // host.scream1 becomes host_scream1.ogg.
        for (java.lang.reflect.Field f : ModSounds.class.getFields()) {
            if (!(f.get(null) instanceof RegistryObject<?> s) || f.getName().equals("SOUND_EVENTS")) continue;
            sounds++;
            String path = s.getId().m_135815_();
            assertTrue(l.client.m_91106_().hasSound(s.getId()), path);
            assertNotNull(ClientJobsTest.class.getResource("/assets/unknownhost/sounds/" + path.replace('.', '_') + ".ogg"), path);
        }
        // The mod is expected to define exactly 10 sounds, so adding or removing one changes this
        // number.
        assertEquals(10, sounds);
    }
}
