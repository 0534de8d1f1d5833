/*
 * Drives the mod's Host11, Host12 and Host13 behaviours end to end through a Launcher that boots a
 * world for each test, runs commands and ticks the server. It checks the results by reading the
 * level's entities and blocks and the lines Perceived recorded. The helpers find entities by
 * display name, tick until a condition holds, and reach private static members by reflection. The
 * mod's managers keep per-player state in static maps, so each test uses its own player name. Some
 * tests sleep on the real clock because the mod's wall-clock timers only hand their work to the
 * server on its next tick.
 */
package com.miritia;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Perceived;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Host11, Host12 and Host13 figures, the chat replies and sleep, through the launcher; then the rules they rest on. */
class HostJobsTest {

    /** Each test has its own player name: the mod keeps per-player state in static maps shared by the tests. */
    private static Launcher boot(Path world, int seed, String name, String... more) {
        // The list must be mutable because extra flags such as "--flat" are appended to it;
        // calling addAll on a List.of list would throw.
        List<String> args = new ArrayList<>(List.of("--world", world.toString(), "--seed", String.valueOf(seed), "--name", name));
        args.addAll(List.of(more));
        Launcher launcher = Launcher.boot(args.toArray(String[]::new));
        // Clearing after boot keeps lines printed while booting from satisfying the later seen and
        // count checks.
        Perceived.clear();
        return launcher;
    }

    private static ServerLevel level(Launcher l) { return l.player.m_284548_(); }

    /** The live entities of that name in the player's level, other than the player. */
    private static List<Entity> named(Launcher l, String name) {
        List<Entity> found = new ArrayList<>();
        // Names must match the text exactly, including case, and the launcher's own player is
        // never counted.
        for (Entity e : level(l).standinEntities())
            if (e != l.player && !e.m_213877_() && e.m_7755_().getString().equals(name)) found.add(e);
        return found;
    }

    /** The one live entity of that name that is not among the given ones. */
    private static Entity newest(Launcher l, String name, Entity... old) {
        List<Entity> found = named(l, name);
        // removeAll drops every element equal to any of the old ones. With no old entities given,
        // nothing is dropped, so the call also asserts that exactly one entity of that name
        // exists. Tests that spawn a second host call it this way to prove the first one was
        // replaced.
        found.removeAll(List.of(old));
        assertEquals(1, found.size(), name + ": " + found);
        return found.get(0);
    }

    /**
     * This is a prefix match, so a line with trailing detail such as " (master)" still counts.
     */
    private static boolean seen(String prefix) { return Perceived.lines().stream().anyMatch(s -> s.startsWith(prefix)); }

    private static long count(String prefix) { return Perceived.lines().stream().filter(s -> s.startsWith(prefix)).count(); }

    /** Ticks until the condition holds (at most max ticks); the ticks it took. */
    private static int tickUntil(Launcher l, int max, BooleanSupplier done) {
        // The condition is checked after each single tick and never before the first. If it first
        // holds after the third tick, the result is 3.
        for (int i = 1; i <= max; i++) { l.tick(1); if (done.getAsBoolean()) return i; }
        fail("not reached in " + max + " ticks: " + Perceived.lines());
        // fail always throws, so this return is only there to satisfy the compiler.
        return -1;
    }

    private static boolean open(Launcher l, int x, int y, int z) { return level(l).m_8055_(new BlockPos(x, y, z)).m_61143_(BlockStateProperties.f_61446_); }

    private static boolean is(Launcher l, int x, int y, int z, Block b) { return level(l).m_8055_(new BlockPos(x, y, z)).m_60713_(b); }

    /**
     * Horizontal distance that ignores height. For example, offsets of 3 in x and 4 in z give 5.
     */
    private static double flat(Entity a, Entity b) { return Math.hypot(a.m_20185_() - b.m_20185_(), a.m_20189_() - b.m_20189_()); }

    /** The yaw of a look from a to b (0 = +Z), as the mod computes it. */
    private static void assertFaces(Entity a, Entity b) {
        // atan2(dz, dx) measures the angle from +X; subtracting 90 makes 0 mean +Z. A target
        // straight along +Z gives 90 - 90 = 0, and one along -X gives 180 - 90 = 90, which matches
        // "look 90 0" facing -X.
        double yaw = Math.toDegrees(Math.atan2(b.m_20189_() - a.m_20189_(), b.m_20185_() - a.m_20185_())) - 90;
        // Java's % can return a negative value, so adding 540 before the second modulo keeps the
        // difference in [-180, 180). For example, yaws of 359 and -1 differ by 360, which wraps to
        // 0. A tolerance of 1 degree is allowed.
        assertEquals(0, Math.abs(((a.m_146908_() - yaw) % 360 + 540) % 360 - 180), 1.0, "yaw " + a.m_146908_() + " vs " + yaw);
    }

    /**
     * Locale.ROOT makes the command text always use a dot as the decimal separator, whatever the
     * default locale.
     */
    private static void tp(Launcher l, double x, double y, double z) { l.run(String.format(Locale.ROOT, "tp %.2f %.2f %.2f", x, y, z)); }

    /**
     * The anger value the level's manager holds for this player's UUID.
     */
    private static int anger(Launcher l) { return Host13AngerManager.get(level(l)).getAngerLevel(l.player.m_20148_()); }

    /**
     * Tests treat false as the player having been kicked.
     */
    private static boolean online(Launcher l) { return l.server.m_6846_().m_11314_().contains(l.player); }

    private static String status(Launcher l) {
        Perceived.clear();
        l.run("status");
        return Perceived.lines().get(0);
    }

    private static Object call(Class<?> owner, String name, Object... args) throws Exception {
        // Takes the first declared method with a matching name and argument count.
        // getDeclaredMethods has no specified order, so same-arity overloads would be ambiguous.
        // invoke(null, ...) works only for static methods.
        for (Method m : owner.getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) { m.setAccessible(true); return m.invoke(null, args); }
        throw new NoSuchMethodException(name);
    }

    // ---- jobs -------------------------------------------------------------------------------------------------

    @Test
    void runningHostZigzagsThroughDoorsAndScreams(@TempDir Path world) {
        Launcher l = boot(world, 1, "Runner");
        // A row of three doors across x -1 to 1 at z 40, which lies on the path of a host spawned
        // 70 blocks ahead.
        for (int x = -1; x <= 1; x++) l.run("setblock " + x + " 65 40 oak_door");
        l.run("/jumpscare running");
        Entity h = newest(l, "Host13");
        assertEquals(70, h.m_20189_() - l.player.m_20189_(), 0.01); // straight ahead (facing +Z)
        double left = 0, right = 0;
        // left and right start at 0 and record the furthest sideways swing from x 0.5, until the
        // host is gone or 100 ticks pass.
        for (int i = 0; i < 100 && !h.m_213877_(); i++) {
            l.tick(1);
            left = Math.min(left, h.m_20185_() - 0.5);
            right = Math.max(right, h.m_20185_() - 0.5);
        }
        assertTrue(h.m_213877_() && h.m_20270_(l.player) <= 3.5, "gone next to the player");
        // The zigzag must reach more than one block to each side.
        assertTrue(left < -1 && right > 1, "zigzag " + left + " " + right);
        assertTrue(open(l, 0, 65, 40) && open(l, 1, 65, 40), "doors on its way opened");
        assertTrue(seen("[sound] unknownhost:host.scream1 (master)") && seen("[particle] minecraft:smoke"), Perceived.lines().toString());

        l.run("tp -20.5 65 0.5");
        l.run("look 90 0"); // facing -X: it spawns at x -90.5, in column -91, beside a pillar in column -90
        // A three-high stone pillar in column -90, right beside the spawn column -91.
        for (int y = 65; y <= 67; y++) l.run("setblock -90 " + y + " 0 stone");
        l.run("/jumpscare running");
        l.run("/jumpscare running"); // the second replaces the first
        // y 65 shows it stands on its own column's ground and was not lifted onto the pillar,
        // whose top is at 68.
        assertEquals(65, newest(l, "Host13").m_20186_(), 0.01, "on the ground of its own column");
    }

    @Test
    void standingHostScreamsWhenApproachedElseLeaves(@TempDir Path world) {
        Launcher l = boot(world, 1, "Stander");
        l.run("/jumpscare standing");
        assertTrue(seen("[chat] Standing Host13 triggered!"));
        Entity h = newest(l, "Host13");
        // The horizontal distance must fall between 15 and 25 blocks.
        double d = flat(h, l.player);
        assertTrue(d >= 15 && d <= 25, "distance " + d);
        assertFaces(h, l.player);
        l.tick(5);
        assertFalse(h.m_213877_());
        // Moves the player to 2 blocks on the -Z side of the host, at its height, to count as
        // approaching it.
        tp(l, h.m_20185_(), h.m_20186_(), h.m_20189_() - 2);
        l.tick(1);
        assertTrue(h.m_213877_());
        assertTrue(seen("[sound] unknownhost:host.scream1") && seen("[particle] minecraft:smoke"), Perceived.lines().toString());

        l.run("/jumpscare standing"); // within the scream's second
        Entity h1 = newest(l, "Host13");
        l.run("/jumpscare standing"); // replaces it
        assertTrue(h1.m_213877_());
        Entity h2 = newest(l, "Host13");
        l.run("wait 1100"); // the mod's 1 s timer clears the first scream only
        // Not gone after 600 ticks but gone on the 601st, which pins the unapproached lifetime
        // exactly.
        l.tick(600);
        assertFalse(h2.m_213877_());
        l.tick(1);
        assertTrue(h2.m_213877_(), "gone after 600 ticks unapproached");
    }

    @Test
    void miningHostTunnelsToThePlayerAndKills(@TempDir Path world, @TempDir Path flatWorld) {
        Launcher l = boot(world, 1, "Digger");
        l.run("/jumpscare mining");
        Entity h = newest(l, "Host13");
        // About 40 blocks away horizontally, within 1.5.
        assertEquals(40, flat(h, l.player), 1.5);
        BlockPos room = h.m_20183_();
        // Checks the nine positions of a 3-wide, 3-high pocket around the host's feet: dx -1 to 1
        // and dy 0 to 2.
        for (int dx = -1; dx <= 1; dx++) for (int dy = 0; dy <= 2; dy++) assertTrue(level(l).m_8055_(room.m_7918_(dx, dy, 0)).m_60795_(), "room");
        // The tunnelling must end with the player's health at 0 or below within 400 ticks.
        tickUntil(l, 400, () -> l.player.m_21223_() <= 0);
        assertTrue(seen("[sound] minecraft:block.stone.break") && seen("[sound] unknownhost:host.scream1"), Perceived.lines().toString());
        assertTrue(h.m_213877_());
        int dug = 0; // the trench in the surface between them
        // Counts dug blocks at y 64 in columns x -1 to 2, from two past the host's starting z up
        // to z 0.
        for (int x = -1; x <= 2; x++) for (int z = room.m_123343_() + 2; z < 0; z++) if (is(l, x, 64, z, Blocks.f_50016_)) dug++;
        assertTrue(dug > 20, "dug " + dug);
        // After logging out and back in, a repeated command still leaves only one Host13.
        l.run("logout");
        l.run("login");
        l.run("/jumpscare mining");
        l.run("/jumpscare mining");
        newest(l, "Host13"); // the second replaces the first

        // A second world booted with "--flat" checks that the mining job refuses to start there.
        Launcher f = boot(flatWorld, 1, "FlatDigger", "--flat");
        f.run("/jumpscare mining");
        assertTrue(seen("[chat] [#FF5555] Mining Host13 is disabled in a superflat world"), Perceived.lines().toString());
        assertTrue(named(f, "Host13").isEmpty());
    }

    @Test
    void lookBehindCopyJumpscaresWhenSeenElseLeaves(@TempDir Path world) throws Exception {
        Launcher l = boot(world, 1, "Looker");
        l.run("/jumpscare asset3");
        assertTrue(seen("[chat] <Host13> §4Look behind you"));
        Entity copy = newest(l, "Host13");
        assertEquals(-4.5, copy.m_20189_(), 0.01); // 5 blocks behind a player facing +Z
        // For three ticks, while the copy is behind the player and not looked at, no
        // JumpscarePacket is sent.
        l.tick(3);
        assertFalse(seen("[packet] JumpscarePacket"));
        // Turning 180 degrees to face the copy triggers the packet on the next tick.
        l.run("look 180 0");
        l.tick(1);
        assertTrue(seen("[packet] JumpscarePacket") && copy.m_213877_(), Perceived.lines().toString());

        Thread.sleep(3100); // the mod's 3 s timer ends the first look-behind, on the server thread
        // The timer has fired, but the active flag only clears once a server tick runs its
        // handed-over work.
        assertTrue(LookBehindManager.isActive(l.player.m_20148_()));
        l.tick(1);
        assertFalse(LookBehindManager.isActive(l.player.m_20148_()));
        l.run("look 0 0");
        l.run("/jumpscare asset3");
        Entity unseen = newest(l, "Host13");
        // The wall clock starts before the ticks so the later sleep can aim at 30.5 s from this
        // point.
        long start = System.currentTimeMillis();
        // 601 ticks takes the look-behind past its 600-tick window, so looking back afterwards
        // sends no packet.
        l.tick(601);
        assertFalse(LookBehindManager.isActive(l.player.m_20148_()));
        Perceived.clear();
        l.run("look 180 0");
        l.tick(2);
        assertFalse(seen("[packet] JumpscarePacket"), "over after 600 ticks");
        // The ticks must finish within 30.5 s, because Thread.sleep rejects a negative time.
        Thread.sleep(30500 - (System.currentTimeMillis() - start)); // its 30 s timer, on the server thread
        assertFalse(unseen.m_213877_());
        l.tick(1);
        assertTrue(unseen.m_213877_());
    }

    /** A second player logged in where the launcher's player stands (no client behind it). */
    private static ServerPlayer secondPlayer(Launcher l, String name) {
        // nameUUIDFromBytes derives the UUID from the name, so the same name always gives the same
        // UUID.
        ServerPlayer p = new ServerPlayer(l.server, level(l), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.f_8906_ = new ServerGamePacketListenerImpl(l.server, new Connection(PacketFlow.CLIENTBOUND), p);
        p.m_7678_(l.player.m_20185_(), l.player.m_20186_(), l.player.m_20189_(), 0, 0);
        // Adding it to the server's player list puts it in the same level as the launcher's
        // player.
        l.server.m_6846_().placeNewPlayer(p, 0);
        return p;
    }

    @Test
    void host11WalksOutOfTheDoorAndLeaves(@TempDir Path world) throws Exception {
        Launcher l = boot(world, 1, "Visitor");
        // A door at z 20 on the way out, which Host11 must open.
        l.run("setblock 0 65 20 oak_door");
        l.run("/jumpscare spawn_host11");
        assertTrue(seen("[chat] Host11 manually spawned for testing!"));
        Entity h = newest(l, "Host11");
        tickUntil(l, 300, h::m_213877_);
        assertTrue(open(l, 0, 65, 20) && seen("[chat] [#FFFF55] Host11 left the game"), Perceived.lines().toString());

        l.run("/jumpscare build_host11");
        @SuppressWarnings("unchecked")
        Map<?, List<BlockPos>> houses = (Map<?, List<BlockPos>>) field(Host11Manager.class, "host11Houses");
        List<BlockPos> mine = houses.values().iterator().next();
        BlockPos c = mine.get(mine.size() - 1);
        l.run("setblock " + c.m_123341_() + " " + c.m_123342_() + " " + c.m_123343_() + " red_bed");
        // A door 5 blocks on the +Z side of the bed.
        l.run("setblock " + c.m_123341_() + " " + c.m_123342_() + " " + (c.m_123343_() + 5) + " oak_door");
        Perceived.clear();
        // At 25 blocks nothing spawns, but at 18 blocks (the next step) Host11 joins, so the
        // trigger range lies between the two.
        tp(l, c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() - 25);
        l.tick(2);
        assertTrue(named(l, "Host11").isEmpty(), "not yet: 25 blocks away");
        tp(l, c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() - 18);
        l.tick(1);
        assertTrue(seen("[chat] [#FFFF55] Host11 joined the game"));
        Entity h2 = newest(l, "Host11");
        // z + 0.5 is the centre of the bed block.
        assertEquals(c.m_123343_() + 0.5, h2.m_20189_(), 0.01); // on the bed
        tickUntil(l, 300, h2::m_213877_);
        // Past the door at z + 5 means further than z + 6.
        assertTrue(h2.m_20189_() > c.m_123343_() + 6, "left through the door: " + h2.m_20189_());
        assertTrue(open(l, c.m_123341_(), c.m_123342_(), c.m_123343_() + 5) && seen("[chat] [#FFFF55] Host11 left the game"));

        l.run("/jumpscare spawn_host11");
        Host11Manager.testSpawnHost11(secondPlayer(l, "Neighbour"));
        // One Host11 for each player shows the state is kept per player.
        assertEquals(2, named(l, "Host11").size(), "each player's Host11 is in the level");
    }

    @Test
    void friendlyHost12TalksGivesSeedsAndLeavesOnDayTwoOnly(@TempDir Path world) {
        Launcher l = boot(world, 1, "Friend");
        // Days count from time / 24000, so 24000 is day 1 and 48000 is day 2, the only day the
        // friendly visit happens.
        l.run("time set 24000");
        l.run("/jumpscare friendly_host12");
        assertTrue(named(l, "Host12").isEmpty(), "day 1: nothing");
        l.run("time set 48000");
        l.run("/jumpscare friendly_host12");
        Entity h = newest(l, "Host12");
        // Exactly 20 blocks away in full 3D distance.
        assertEquals(20, h.m_20270_(l.player), 0.01);
        // Moving to z 12 brings the player close enough for the first line; the next 120 ticks
        // bring the other two.
        l.run("tp 0.5 65 12");
        l.tick(1);
        assertTrue(seen("[chat] <Host12> How did you get here?"));
        l.tick(120);
        assertTrue(seen("[chat] <Host12> It's been a while since I saw players around here.") && seen("[chat] <Host12> Come here."));
        // Moving closer, to z 16, makes Host12 drop the seeds as an item entity, and exactly one
        // such entity must exist.
        l.run("tp 0.5 65 16");
        l.tick(1);
        List<ItemEntity> seeds = level(l).standinEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
        assertEquals(1, seeds.size());
        assertEquals(ModItems.DIAMOND_SEEDS.get(), seeds.get(0).m_32055_().m_41720_());
        tickUntil(l, 80, h::m_213877_);
        assertTrue(seen("[chat] [#FFFF55] Host12 left the game"));
    }

    @Test
    void host12TurnsIntoHost13ThatKillsMobsAndThePlayer(@TempDir Path world) {
        Launcher l = boot(world, 1, "Victim");
        // 72000 / 24000 = day 3, the first day the transform is allowed.
        l.run("time set 72000");
        l.run("summon zombie 5 65 20");
        // The zombie is found by its exact display name "zombie".
        Entity zombie = level(l).standinEntities().stream().filter(e -> e.m_7755_().getString().equals("zombie")).findFirst().orElseThrow();
        l.run("/jumpscare host12_transform");
        Entity h12 = newest(l, "Host12");
        l.run("tp 0.5 65 6");
        l.tick(2);
        assertTrue(h12.m_213877_() && seen("[chat] [#FFFF55] Host12 left the game"));
        Entity h13 = newest(l, "Host13");
        // The zombie stood at z 20, within 15 blocks of the transform, so it is killed.
        assertTrue(zombie.m_213877_(), "the mob within 15 blocks is killed");
        double before = h13.m_20270_(l.player);
        // Five ticks must bring Host13 closer to the player.
        l.tick(5);
        assertTrue(h13.m_20270_(l.player) < before, "walks at the player");
        tickUntil(l, 100, () -> l.player.m_21223_() <= 0);
        assertTrue(seen("[sound] unknownhost:host.scream1"));
    }

    @Test
    void host12TransformsOfTwoPlayersAreEachTheirOwn(@TempDir Path world) {
        Launcher l = boot(world, 1, "Victim2");
        l.run("time set 72000");
        ServerPlayer other = secondPlayer(l, "Victim3");
        l.run("/jumpscare host12_transform");
        // The second player's transform is started directly, since it has no client to run the
        // command.
        Host12TransformManager.startHost12Transform(other);
        assertEquals(2, named(l, "Host12").size(), "each player's Host12 is in the level");
        l.run("tp 0.5 65 6");
        // Both players step toward their own Host12, and each one transforms.
        other.m_6021_(0.5, 65, 6);
        l.tick(2);
        assertEquals(2, named(l, "Host13").size(), "each player's Host13 is in the level");
    }

    @Test
    void host13AnswersChatTwoSecondsLater(@TempDir Path world) {
        Launcher l = boot(world, 1, "Chatter");
        // Eight messages get seven replies, so exactly one of them brings no answer.
        for (String s : List.of("hello", "hi", "who are you", "who is host11", "can you see me", "where is host12", "can we be friends", "hello there"))
            l.run("say " + s);
        assertEquals(8, count("[chat] <Chatter> "));
        assertFalse(seen("[chat] <Host13>"), "not at once");
        l.run("wait 2500");
        List<String> replies = Perceived.lines().stream().filter(s -> s.startsWith("[chat] <Host13>")).toList();
        assertEquals(7, replies.size(), replies.toString());
        // Six distinct replies are compared verbatim, formatting codes included.
        for (String r : List.of("§4He§rll§ko", "13.13.13.13", "fad§ked", "§40 65 0", "n§4§ko§fb§4§ko§fdy is h§4§ke§fre", "world.closed."))
            assertTrue(replies.contains("[chat] <Host13> " + r), r);
        // One cave sound plays with each reply.
        assertEquals(7, count("[sound] minecraft:ambient.cave"));
    }

    @Test
    void host13ChatWorkWaitsForTheServerThread(@TempDir Path world) throws Exception {
        Launcher l = boot(world, 1, "Hasty");
        for (String s : List.of("hello", "i am not afraid", "shut up")) l.run("say " + s);
        // The real 2.5 s outlasts the mod's 2 s timers, but their effects must wait for a server
        // tick.
        Thread.sleep(2500); // the mod's 2 s timers hand their work to the server
        assertEquals(0, anger(l));
        assertFalse(seen("[chat] <Host13>"), Perceived.lines().toString());
        l.tick(1);
        // 55 is the sum of 25 for "i am not afraid" and 30 for "shut up" (45 minus the 15 of "get
        // out" in the test below); "hello" adds nothing.
        assertEquals(55, anger(l));
        assertTrue(seen("[chat] <Host13>"));
    }

    @Test
    void notAfraidBringsTheAfraidHost13(@TempDir Path world) {
        Launcher l = boot(world, 1, "Brave");
        l.run("say i am not afraid");
        l.run("wait 2300");
        assertEquals(25, anger(l));
        Entity h = newest(l, "Host13");
        // The player's z of 0.5 minus 20 is -19.5.
        assertEquals(-19.5, h.m_20189_(), 0.01); // 20 behind a player facing +Z
        assertTrue(seen("[sound] unknownhost:afraid") && status(l).contains("effects [f_19610_"), Perceived.lines().toString());
        // Tick until the player is kicked, at most 400 ticks.
        tickUntil(l, 400, () -> !online(l));
        // 20 health minus four hits of 4 leaves 4.
        assertEquals(4.0f, l.player.m_21223_(), "four hits of 4");
        assertTrue(seen("[kick]"));
        l.run("login");
        assertTrue(l.player.m_21223_() <= 0, "killed on rejoin");
        l.run("logout");
        l.run("login"); // alive again; the Host13 of the kick stays
        // A stone block at y 70, with the player on top of it at y 71.
        l.run("setblock 0 70 0 stone");
        tp(l, 0.5, 71, 0.5); // out of both chasers' reach
        l.tick(200); // the login's Host13 visit comes
        l.run("say i am not afraid");
        l.run("say shut up");
        l.run("wait 2300");
        // Two more Host13 join the two left over, for four in all.
        assertEquals(4, named(l, "Host13").size(), "a new afraid and an angry Host13 beside those of the kick and the visit");
        // Up to 1300 ticks are allowed for the effects list to empty.
        tickUntil(l, 1300, () -> l.player.standinEffects().isEmpty()); // the blindness ends at the timeout
    }

    @Test
    void afraidHost13JumpsTheBlockAheadAtNegativeX(@TempDir Path world) {
        Launcher l = boot(world, 1, "Westerner");
        tp(l, -10.5, 65, 0.5);
        l.run("look 180 0"); // facing -Z: Host13 comes down x -10.5 from z 20.5
        // Stone at column -11 on Host13's path down x -10.5. The test passes only if it gets past
        // the block and the player is kicked within 200 ticks.
        l.run("setblock -11 65 10 stone");
        l.run("say i am not afraid");
        l.run("wait 2300");
        tickUntil(l, 200, () -> !online(l));
    }

    @Test
    void getOutKicksAndShutUpBringsTheStormAndAngryHost13(@TempDir Path world) {
        Launcher l = boot(world, 1, "Rude");
        l.run("say get out");
        l.run("wait 2300");
        // "get out" adds 15 and kicks at once.
        assertEquals(15, anger(l));
        assertFalse(online(l));
        l.run("login");
        l.run("say shut up");
        l.run("wait 2300");
        assertEquals(45, anger(l));
        // Time of day, taken modulo the 24000-tick day, is set to 18000.
        assertEquals(18000, level(l).m_46468_() % 24000);
        assertTrue(status(l).contains("thunderstorm"));
        Entity h = newest(l, "Host13");
        // The angry Host13 must kick the player and be gone afterwards.
        tickUntil(l, 400, () -> !online(l));
        assertTrue(h.m_213877_() && seen("[kick]"), Perceived.lines().toString());
    }

    @Test
    void host13StandsByTheSleepersBed(@TempDir Path world) {
        Launcher l = boot(world, 1, "Sleeper"); // seed 1: the 40% roll hits
        l.run("time set 13000");
        l.run("setblock 3 65 3 red_bed");
        l.run("bed 3 65 3");
        assertTrue(l.player.m_5803_());
        // Host13 appears on exactly the 20th tick in bed.
        l.tick(19);
        assertTrue(named(l, "Host13").isEmpty());
        l.tick(1);
        Entity h = newest(l, "Host13");
        // It stands 2.5 blocks away horizontally and faces the sleeper.
        assertEquals(2.5, flat(h, l.player), 0.01);
        assertFaces(h, l.player);
        l.run("wake");
        // Waking removes it on the next tick.
        l.tick(1);
        assertTrue(h.m_213877_());
    }

    @Test
    void sleepDenyKicksOutOfBedThenScares(@TempDir Path world) throws Exception {
        Launcher l = boot(world, 7, "Insomniac");
        l.run("time set 13000");
        l.run("setblock 3 65 3 red_bed");
        l.run("/jumpscare sleep_deny");
        assertTrue(seen("[chat] §cSleep is now DENIED for night 0. Try sleeping in a bed."));
        l.run("/screamstatus");
        assertTrue(String.join("\n", Perceived.lines()).contains("Sleep tonight:§r §cDENIED"));
        l.run("bed 3 65 3");
        // The player is thrown out of bed on exactly the 40th tick.
        l.tick(39);
        assertTrue(l.player.m_5803_());
        l.tick(1);
        assertFalse(l.player.m_5803_());
        // The hurt sound goes with health dropping from 20 to 18.
        assertTrue(seen("[sound] minecraft:entity.player.hurt") && l.player.m_21223_() == 18.0f);
        Map<?, ?> kicks = (Map<?, ?>) field(SleepDenyManager.class, "pendingKicks"); // the kick's task ends with the scare
        int t = 0;
        // Clearing before each tick leaves only the last tick's lines for the check below. The
        // loop stops once the map empties or after 601 ticks.
        for (; !kicks.isEmpty() && t <= 600; t++) { Perceived.clear(); l.tick(1); }
        // At least 200 ticks, which is 10 s at 20 ticks per second.
        assertTrue(kicks.isEmpty() && t >= 200, "10-30 s after the kick: " + t);
        // Any of these shows that a scare happened.
        assertTrue(seen("[chat] <Host13> §4Look behind you") || seen("[packet] JumpscarePacket")
                || !named(l, "Host13").isEmpty() || !named(l, "phantom_player").isEmpty(), "a night scare: " + Perceived.lines());

        l.run("/jumpscare sleep_allow");
        assertTrue(seen("[chat] §aSleep allowed for night 0."));
        l.run("/screamstatus");
        assertTrue(String.join("\n", Perceived.lines()).contains("Sleep tonight:§r §aallowed"));
        l.run("bed 3 65 3");
        l.tick(60);
        // With sleep allowed, the player is still asleep after 60 ticks.
        assertTrue(l.player.m_5803_(), "allowed: stays asleep");
    }

    // ---- rules ------------------------------------------------------------------------------------------------

    @Test
    void chatIsNormalisedBeforeExactMatching() throws Exception {
        // Case is lowered and punctuation dropped. A hyphen becomes a space, runs of spaces
        // collapse, and the ends are trimmed. Non-ASCII letters stay but are lowercased, and null
        // gives the empty string.
        assertEquals("who are you", call(Host13ChatHandler.class, "normalize", "Who are you?!"));
        assertEquals("can you see me", call(Host13ChatHandler.class, "normalize", "  can-you   SEE me... "));
        assertEquals("ça va 13", call(Host13ChatHandler.class, "normalize", "Ça va? #13"));
        assertEquals("", call(Host13ChatHandler.class, "normalize", (Object) null));
    }

    @Test
    void host12DayGates(@TempDir Path world) {
        Launcher l = boot(world, 1, "Calendar");
        // Each case holds a time, whether friendly is expected, and whether transform is expected.
        // For example, 47999 / 24000 = 1 (neither), 48000 is day 2 (friendly only), and 72000 is
        // day 3 (transform only).
        long[][] cases = {{24000, 0, 0}, {47999, 0, 0}, {48000, 1, 0}, {71999, 1, 0}, {72000, 0, 1}, {240000, 0, 1}};
        for (long[] c : cases) {
            l.run("time set " + c[0]);
            assertEquals(c[1] == 1, FriendlyHost12Manager.canSpawnFriendlyHost12(l.player), "friendly at " + c[0]);
            assertEquals(c[2] == 1, FriendlyHost12Manager.canSpawnHost12Transform(l.player), "transform at " + c[0]);
        }
        l.run("time set 48000");
        l.run("/jumpscare friendly_host12");
        // Meeting it once marks this world, and the friendly check fails from then on.
        assertFalse(FriendlyHost12Manager.canSpawnFriendlyHost12(l.player), "once met, never again in this world");
    }

    @Test
    void lookBehindTriggersOnlyWithinAboutTwentyFiveDegrees(@TempDir Path world) {
        Launcher l = boot(world, 1, "Glancer");
        l.run("/jumpscare asset3"); // the copy stands 5 blocks behind, at the player's feet height
        // Misses: 30 degrees off to either side, eyes too far up, and facing away.
        for (String miss : List.of("look 150 18", "look 210 18", "look 180 -30", "look 0 0")) {
            l.run(miss);
            l.tick(1);
            assertFalse(seen("[packet] JumpscarePacket"), miss);
        }
        l.run("look 165 18"); // 15 degrees off, eyes down on it
        l.tick(1);
        assertTrue(seen("[packet] JumpscarePacket"));
    }

    @Test
    void miningBreaksAllButBedrockAndUnbreakablesAndStopsAtLava(@TempDir Path world, @TempDir Path lavaWorld) {
        Launcher l = boot(world, 1, "Tunnel");
        // Bedrock at z -10 and a light block at z -14 lie in the trench's path.
        l.run("setblock 0 64 -10 bedrock");
        l.run("setblock 0 64 -14 light");
        l.run("/jumpscare mining");
        tickUntil(l, 400, () -> l.player.m_21223_() <= 0);
        // Both placed blocks are still there after the dig, while a neighbour of the bedrock is
        // dug.
        assertTrue(is(l, 0, 64, -10, Blocks.f_50752_) && is(l, 0, 64, -14, Blocks.f_152480_));
        assertTrue(is(l, 1, 64, -10, Blocks.f_50016_) || is(l, -1, 64, -10, Blocks.f_50016_), "its neighbours are dug");

        Launcher v = boot(lavaWorld, 1, "LavaTunnel");
        // Lava at (1, 65, -20), on the tunnel's path.
        v.run("setblock 1 65 -20 lava");
        v.run("/jumpscare mining");
        Entity h = newest(v, "Host13");
        // The host leaves within 100 ticks. After 100 more, the player is alive, more than 10
        // blocks from the host, and heard no scream.
        tickUntil(v, 100, h::m_213877_);
        v.tick(100);
        assertTrue(h.m_20270_(v.player) > 10 && v.player.m_21223_() > 0 && !seen("[sound] unknownhost:host.scream1"));
    }

    private static Object field(Class<?> owner, String name) throws Exception {
        // Reads a private static field, hence get(null).
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
