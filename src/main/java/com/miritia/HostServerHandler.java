/*
 * Runs a horror event system on a Forge server, and keeps all of its state in static fields that
 * every world in the process shares. When a player joins, and whenever the day number taken from
 * m_46468_ changes, scheduleEventsForDay builds that player's sorted timetables of scares, chat
 * messages and structure builds. Every 200 ticks, onServerTick calls checkRandomEvents, which
 * fires the entries whose day time has passed if HorrorManager limits and a 100-tick screamer
 * cooldown allow. Scare choice goes through randomizeNormalScreamer, which rerolls against a
 * three-entry history. Fake Host13 and Host12 player entities are added and removed with
 * player-info packets.
 */
package com.miritia;

import com.mojang.authlib.GameProfile;
import com.miritia.network.JumpscarePacket;
import com.miritia.network.ModPackets;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HostServerHandler {

    /**
     * Profile name for the scheduled Host13 spawn and for each look-behind copy; the chat join
     * line uses a literal "Host13" instead.
     */
    private static final String HOST_NAME = "Host13";

    private static final String HOST12_NAME = "Host12";

    /**
     * Ticks that onServerTick counts, only while at least one player is online, before the single
     * Host13 spawn of a reset. At 20 ticks a second, 200 ticks is 10 seconds.
     */
    private static final int SPAWN_DELAY_TICKS = 200;

    /**
     * Ticks the spawned Host13 stays before despawnHost, counted by despawnCounter from the tick
     * after the spawn.
     */
    private static final int DESPAWN_DELAY_TICKS = 20;

    /**
     * Ticks after the spawn before triggerJumpscare runs, counted by jumpscareCounter while the
     * host is still present.
     */
    private static final int JUMPSCARE_DELAY_TICKS = 100;

    /**
     * Public, mutable and read every tick. A value above 1 adds multiplier − 1 to the overworld
     * day time per server tick, so 3 adds 2. formatDelay also uses it to turn delays into real
     * seconds.
     */
    public static int timeSpeedMultiplier = 1;

    /**
     * Per player, the m_46467_ value of the last fired scheduled scare, written by
     * updateScreamerTime. canTriggerScreamer and getScreamerCooldownRemaining measure the cooldown
     * from it.
     */
    private static final Map<UUID, Long> lastScreamerTime = new HashMap<>();

    /**
     * Minimum gap, in m_46467_ units, between two scheduled scares for one player. A scare at 5000
     * blocks the next one until 5100.
     */
    private static final int SCREAMER_COOLDOWN_TICKS = 100;

    /**
     * Per player, the last SCREAMER_HISTORY_SIZE scare names in firing order, oldest first;
     * randomizeNormalScreamer rerolls against this list.
     */
    private static final Map<UUID, List<String>> screamerHistory = new HashMap<>();

    private static final int SCREAMER_HISTORY_SIZE = 3;

    /**
     * Host13 spawn state machine. tickCounter counts up to SPAWN_DELAY_TICKS, then hostSpawned
     * stays true so the host spawns once per reset, and the remaining counters run while
     * hostPlayer is present. onPlayerJoin and the empty-server branch of onServerTick reset them.
     */
    private static int tickCounter = 0;
    private static boolean hostSpawned = false;
    private static ServerPlayer hostPlayer = null;
    private static int despawnCounter = 0;
    private static int jumpscareCounter = 0;
    private static boolean jumpscareTriggered = false;

    /**
     * Counts server ticks up to CHECK_INTERVAL; each time it gets there, checkRandomEvents runs
     * once and the counter goes back to 0.
     */
    private static int randomEventCounter = 0;

    private static final int CHECK_INTERVAL = 200;

    /**
     * Per player, the day number that was last scheduled. onServerTick compares it with the
     * current day number to detect a new day, and a missing entry counts as a change.
     */
    private static final Map<UUID, Integer> playerLastDay = new HashMap<>();

    /**
     * One player's timetable for one day. Each list holds day-time values, compared against the
     * level time modulo 24000 and sorted ascending. Its index points at the next pending entry:
     * entries before it are consumed, and index equal to size means the list is exhausted. Indexes
     * only move forward; a new day replaces the whole object.
     */
    private static class ScheduledEvents {
        List<Long> jumpscareTimings = new ArrayList<>();
        List<Long> messageTimings = new ArrayList<>();
        List<Long> buildTimings = new ArrayList<>();
        int jumpscareIndex = 0;
        int messageIndex = 0;
        int buildIndex = 0;
    }

    /**
     * Per-player timetables. scheduleEventsForDay replaces them, checkRandomEvents advances their
     * indexes and getPlayerStatus reads them.
     */
    private static final Map<UUID, ScheduledEvents> scheduledEvents = new HashMap<>();

    /**
     * The single Host12 entity, if any. host12DespawnCounter counts ticks since spawnHost12 reset
     * it, and despawnHost12 runs once it reaches HOST12_DESPAWN_DELAY (60).
     */
    private static ServerPlayer host12Player = null;
    private static int host12DespawnCounter = 0;
    private static final int HOST12_DESPAWN_DELAY = 60;

    /**
     * A pending Host12 appearance. onServerTick lowers ticksRemaining by one per tick while the
     * player is online; at 0 or below it spawns Host12 and sends message messageType. Types 1 to 3
     * have their own texts; any other type uses the default text.
     */
    private static class Host12SpawnTask {
        ServerPlayer targetPlayer;
        int messageType;
        int ticksRemaining;

        Host12SpawnTask(ServerPlayer player, int type, int ticks) {
            this.targetPlayer = player;
            this.messageType = type;
            this.ticksRemaining = ticks;
        }
    }

    /**
     * At most one pending Host12 task per player UUID. Scheduling another one for the same player
     * replaces the earlier task and restarts its countdown.
     */
    private static final Map<UUID, Host12SpawnTask> pendingHost12Spawns = new HashMap<>();

    /**
     * Tasks that wait a number of server ticks, each with the tick it runs at. The server's own
     * queue (m_6937_) runs a TickTask as soon as it has spare time, so the tick it names is no
     * delay; onServerTick runs these once their tick comes.
     */
    private static final Map<Runnable, Integer> delayedTasks = new LinkedHashMap<>();

    /**
     * Stores the task with the due value m_129921_() + delayTicks. The key is the Runnable itself,
     * so passing the same instance again overwrites its due value instead of queueing a second
     * run. A delay of 0 or less runs the task at the next END-phase check.
     */
    public static void runLater(MinecraftServer server, int delayTicks, Runnable task) {
        delayedTasks.put(task, server.m_129921_() + delayTicks);
    }

    /** Tasks of a server that stops do not run in the next one. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        delayedTasks.clear();
    }

    /**
     * Returns true when the player has no recorded scare, or when at least SCREAMER_COOLDOWN_TICKS
     * have passed since it. With the last scare at 5000, a current value of 5100 gives 100 and is
     * allowed, while 5099 gives 99 and is blocked. A current value below the stored one gives a
     * negative gap and blocks.
     */
    public static boolean canTriggerScreamer(ServerPlayer player, ServerLevel level) {
        UUID uuid = player.m_20148_();
        long currentTime = level.m_46467_();
        Long lastTime = lastScreamerTime.get(uuid);

        if (lastTime == null) {
            return true;
        }

        long timeSinceLastScreamer = currentTime - lastTime;
        return timeSinceLastScreamer >= SCREAMER_COOLDOWN_TICKS;
    }

    /**
     * Records the current m_46467_ as the player's last scare time. checkRandomEvents calls it
     * right after a scare passes the cooldown check and before the scare is chosen.
     */
    public static void updateScreamerTime(ServerPlayer player, ServerLevel level) {
        lastScreamerTime.put(player.m_20148_(), level.m_46467_());
    }

    /**
     * Appends the name and drops the oldest entry once the list grows past SCREAMER_HISTORY_SIZE,
     * so the list never holds more than 3: [a, b, c] plus d becomes [b, c, d]. Duplicates are
     * kept, so one name can fill several slots.
     */
    public static void addToScreamerHistory(UUID playerUUID, String screamerType) {
        List<String> history = screamerHistory.computeIfAbsent(playerUUID, k -> new ArrayList<>());

        history.add(screamerType);

        if (history.size() > SCREAMER_HISTORY_SIZE) {
            history.remove(0);
        }

        System.out.println("[Unknown Host] Screamer history updated: " + history);
    }

    /**
     * True only if the name is among the player's last three recorded scares; an unknown player or
     * an empty history gives false.
     */
    public static boolean wasRecentScreamer(UUID playerUUID, String screamerType) {
        List<String> history = screamerHistory.get(playerUUID);
        if (history == null || history.isEmpty()) {
            return false;
        }
        return history.contains(screamerType);
    }

    /**
     * Returns a new list, so callers can hold it while addToScreamerHistory trims the stored one;
     * an unknown player gets an empty list.
     */
    public static List<String> getRecentScreamers(UUID playerUUID) {
        List<String> history = screamerHistory.get(playerUUID);
        return history != null ? new ArrayList<>(history) : new ArrayList<>();
    }

    /**
     * Ticks left before canTriggerScreamer allows the next scare, never below 0. With the last
     * scare at 5000, a current value of 5060 gives 100 − 60 = 40, and 5200 gives −100, clamped to
     * 0.
     */
    public static long getScreamerCooldownRemaining(ServerPlayer player, ServerLevel level) {
        UUID uuid = player.m_20148_();
        Long lastTime = lastScreamerTime.get(uuid);

        if (lastTime == null) {
            return 0;
        }

        long currentTime = level.m_46467_();
        long timeSinceLastScreamer = currentTime - lastTime;
        long remaining = SCREAMER_COOLDOWN_TICKS - timeSinceLastScreamer;

        return Math.max(0, remaining);
    }

    /**
     * One daemon thread for the skin refreshes and look-behind cleanups; each task hands its work
     * to the server thread.
     */
    private static final Timer TIMER = new Timer(true);

    /**
     * Re-sends the player-info update for host to every online player 250 ms later, on the
     * server thread: the shared daemon Timer only hands the work over.
     */
    public static void refreshHostSkin(ServerPlayer host, ServerLevel level) {
        // Returns at once for a null or already-removed host. The same check repeats inside the
        // server-thread task because the host may be removed during the 250 ms wait.
        if (host == null || host.m_213877_()) return;

        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts this lambda to the server's executor, so building
                // and sending the packet both happen on the server thread.
                level.m_7654_().execute(() -> {
                    if (host == null || host.m_213877_()) return;

                    ClientboundPlayerInfoUpdatePacket skinUpdatePacket =
                                    ClientboundPlayerInfoUpdatePacket.m_247122_(
                                            List.of(host)
                                    );

                    for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                        player.f_8906_.m_9829_(skinUpdatePacket);
                    }

                    System.out.println("[Unknown Host] Skin refreshed for " + host.m_7755_().getString());
                });
            }
        }, 250);
    }

    /**
     * Runs the rescue, fear and flat-world checks for the joining player and schedules that
     * player's first timetable if none exists. It then resets the Host13 state machine unless a
     * Host13 is still present. A player who rejoins keeps the earlier timetable and indexes,
     * because scheduledEvents is keyed by UUID and logout does not clear it.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            VoidDimensionManager.checkAndRescuePlayer(player);
            AfraidHost13Manager.checkPlayerOnJoin(player);
            FlatWorldManager.sendWarningIfFlat(player);

            ServerLevel level = player.m_284548_();
            HorrorManager manager = HorrorManager.get(level);
            long currentDayTime = level.m_46468_();
            // The level's day, as onServerTick counts it; the manager's may be an older one.
            int currentDay = (int) (currentDayTime / 24000L);

            // Schedule events if they don't exist yet (first join or rejoin)
            ScheduledEvents events = scheduledEvents.get(player.m_20148_());
            // Only a player without a timetable gets one here. A rejoining player's old timetable,
            // even one from an earlier day, stays until onServerTick sees the day number differ
            // from playerLastDay.
            if (events == null) {
                System.out.println("[Unknown Host] ===== PLAYER JOIN: SCHEDULING INITIAL EVENTS =====");
                System.out.println("[Unknown Host] Player: " + player.m_7755_().getString());
                System.out.println("[Unknown Host] Current day: " + currentDay);
                System.out.println("[Unknown Host] DayTime: " + (currentDayTime % 24000));

                // Schedule events for current day
                scheduleEventsForDay(player, currentDay, level.f_46441_);

                // Track this day
                playerLastDay.put(player.m_20148_(), currentDay);

                System.out.println("[Unknown Host] ===== INITIAL EVENTS SCHEDULED =====");
            }

            // A live Host13 is left alone; the return skips the reset below, so its counters keep
            // running.
            if (hostPlayer != null && !hostPlayer.m_213877_()) {
                return;
            }
        }
        // Reached on a join when no Host13 is live, or when the entity is not a ServerPlayer.
        // Every counter restarts, so a new Host13 spawns SPAWN_DELAY_TICKS after this join as long
        // as players stay online.
        tickCounter = 0;
        hostSpawned = false;
        hostPlayer = null;
        despawnCounter = 0;
        jumpscareCounter = 0;
        jumpscareTriggered = false;
    }

    /**
     * Tells the head, statue and phantom managers that the player left. The timetable, screamer
     * history and last-day entries in this class are kept.
     */
    @SubscribeEvent
    public static void onPlayerLogoutAnomalies(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            GiantHeadManager.onLogout(player);
            StatueManager.onLogout(player);
            PhantomPlayerManager.removePhantom(player.m_20148_());
        }
    }

    /**
     * Runs once per server tick in the END phase, in a fixed order: due delayed tasks, the time
     * multiplier, per-player then global manager ticks, pending Host12 tasks and the Host12
     * despawn, day-change scheduling, the 200-tick event check, and last the Host13 state machine.
     * The empty-server return comes after the day-change and event steps.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only END is handled, so each step runs once per tick instead of once per phase.
        if (event.phase != TickEvent.Phase.END) return;

        // Delayed tasks whose tick has come run first; one may add others.
        int tick = event.getServer().m_129921_();
        // Due tasks are collected first and run only after removeIf has finished, so a task may
        // call runLater without changing delayedTasks during its iteration. A task added this way
        // runs on a later tick at the earliest, even with delay 0.
        List<Runnable> due = new ArrayList<>();
        // removeIf both drops a due entry and collects it through due.add, which always returns
        // true for an ArrayList. Entries run in insertion order because delayedTasks is a
        // LinkedHashMap.
        delayedTasks.entrySet().removeIf(task -> task.getValue() <= tick && due.add(task.getKey()));
        due.forEach(Runnable::run);

        ServerLevel overworld = event.getServer().m_129783_();

        // Adds timeSpeedMultiplier − 1 to the overworld day time each tick through m_8615_; at 1
        // nothing is added.
        if (timeSpeedMultiplier > 1) {
            long currentTime = overworld.m_46468_();
            overworld.m_8615_(currentTime + (timeSpeedMultiplier - 1));
        }

        // Per-player manager ticks run for every online player before the global manager ticks.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            LookBehindManager.tick(player);
            StandingHostManager.tick(player);
            SleepingHostManager.tick(player);
            SleepDenyManager.tick(player);
            ColorInversionManager.tick(player);
            GiantHeadManager.tick(player);
            HollowDimensionManager.tick(player);
            StatueManager.tick(player);
            Host11Manager.checkPlayerNearHouse(player);
        }

        RunningHostManager.tick();
        PhantomPlayerManager.tick();
        MiningHostManager.tickAll(overworld);
        Host11Manager.tick();
        SystemScareManager.tick();
        ChunkLiftScareManager.tickAll(overworld);
        Host12TransformManager.tick();
        FriendlyHost12Manager.tick();
        AngryHost13Manager.tick();
        AfraidHost13Manager.tick();
        RealityBreakManager.tick(event.getServer());

        // A task counts down only while its UUID is in the online list, so the task of a player
        // who logged out waits until that UUID is online again. When it fires, spawnHost12 runs
        // first, and the message is sent even if the spawn was skipped because a Host12 was
        // already present.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            Host12SpawnTask task = pendingHost12Spawns.get(player.m_20148_());
            if (task != null) {
                task.ticksRemaining--;

                if (task.ticksRemaining <= 0) {
                    System.out.println("[Unknown Host] Host12 spawn task triggered for " + player.m_7755_().getString());
                    spawnHost12(task.targetPlayer);
                    sendHost12MessageDirect(task.targetPlayer, task.messageType);
                    // Removed only after firing, so a new task put for this player before then
                    // replaces the running countdown.
                    pendingHost12Spawns.remove(player.m_20148_());
                }
            }
        }

        // Host12 stays HOST12_DESPAWN_DELAY ticks: spawnHost12 sets the counter to 0, and at 60
        // despawnHost12 removes the entity. A spawn from another player's task in the meantime is
        // skipped and does not reset the counter, so it does not extend the stay.
        if (host12Player != null && !host12Player.m_213877_()) {
            host12DespawnCounter++;

            if (host12DespawnCounter >= HOST12_DESPAWN_DELAY) {
                despawnHost12(overworld);
            }
        }

        // Day detection uses the overworld day time for every player, so a value of 50000 is day 2
        // (50000 / 24000) at dayTime 2000. When that number differs from playerLastDay, the new
        // day is scheduled after manager.updateDay, and scheduleEventsForDay carries over the
        // leftovers of the previous timetable.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // HorrorManager.get is called for each player inside the loop, always with the same
            // overworld.
            HorrorManager manager = HorrorManager.get(overworld);
            long currentDayTime = overworld.m_46468_();
            long currentDayNumber = currentDayTime / 24000L;

            Integer lastDay = playerLastDay.get(player.m_20148_());

            // Check if day changed
            if (lastDay == null || lastDay != currentDayNumber) {
                // Day changed! Update and schedule for new day
                manager.updateDay(player, currentDayTime);

                long dayTime = currentDayTime % 24000L;
                System.out.println("[Unknown Host] ===== DAY CHANGED =====");
                System.out.println("[Unknown Host] Player: " + player.m_7755_().getString());
                System.out.println("[Unknown Host] Old day: " + lastDay + ", New day: " + currentDayNumber);
                System.out.println("[Unknown Host] Current dayTime: " + dayTime);

                // Schedule events for new day
                scheduleEventsForDay(player, (int) currentDayNumber, overworld.f_46441_);
                // Recorded after scheduling, so the next tick sees the same day and takes the
                // update-only branch.
                playerLastDay.put(player.m_20148_(), (int) currentDayNumber);

                System.out.println("[Unknown Host] ===== SCHEDULING COMPLETE =====");
            } else {
                // Same day - just update
                manager.updateDay(player, currentDayTime);
            }
        }

        // checkRandomEvents runs on every 200th tick, so a timetable entry fires at the first
        // check whose dayTime is at or past its value. That can be up to one interval of day time
        // late, and more with timeSpeedMultiplier above 1.
        randomEventCounter++;
        if (randomEventCounter >= CHECK_INTERVAL) {
            randomEventCounter = 0;
            checkRandomEvents(overworld);
        }

        // When m_11309_() returns 0, the spawn state machine restarts from zero and the rest of
        // the tick is skipped; hostPlayer itself is left as it is.
        if (event.getServer().m_6846_().m_11309_() == 0) {
            tickCounter = 0;
            hostSpawned = false;
            despawnCounter = 0;
            jumpscareCounter = 0;
            jumpscareTriggered = false;
            return;
        }

        // Counts up to SPAWN_DELAY_TICKS and then sets hostSpawned to true whatever spawnHost did,
        // so a failed or skipped spawn is not retried until the next reset.
        if (!hostSpawned) {
            tickCounter++;

            if (tickCounter >= SPAWN_DELAY_TICKS) {
                spawnHost(event.getServer().m_129783_());
                hostSpawned = true;
            }
        }

        // Both counters advance only while hostPlayer is non-null and m_213877_() is false.
        // despawnHost sets hostPlayer to null, which stops them, and only a reset sets them back
        // to zero.
        if (hostPlayer != null && !hostPlayer.m_213877_()) {
            despawnCounter++;

            if (!jumpscareTriggered) {
                jumpscareCounter++;
                if (jumpscareCounter >= JUMPSCARE_DELAY_TICKS) {
                    triggerJumpscare(event.getServer().m_129783_());
                    jumpscareTriggered = true;
                }
            }

            if (despawnCounter >= DESPAWN_DELAY_TICKS) {
                despawnHost(event.getServer().m_129783_());
            }
        }
    }

    /**
     * Builds a Host13 ServerPlayer with the Host13 profile and skin, and gives it a
     * ServerGamePacketListenerImpl over a new Connection so its f_8906_ is not null. It places the
     * entity next to the first online player, adds it to the level, and announces it with a
     * player-info update, a join-style chat line and a sound. hostPlayer is set early, so after a
     * printed exception it may already hold the new entity.
     */
    private static void spawnHost(ServerLevel level) {
        try {
            System.out.println("[Unknown Host] Spawning Host13 on server...");

            // Uses the fixed SkinUtil.HOST13_UUID, so every spawn has the same UUID and the remove
            // packet in despawnHost names that id. The properties are cleared before SkinUtil adds
            // the host13 skin.
            GameProfile hostProfile = new GameProfile(SkinUtil.HOST13_UUID, HOST_NAME);
            hostProfile.getProperties().clear();
            SkinUtil.applySkinToProfile(hostProfile, "host13");

            // The target is index 0 of the online list; the null check covers a null element.
            ServerPlayer targetPlayer = level.m_7654_().m_6846_().m_11314_().get(0);
            if (targetPlayer == null) return;

            hostPlayer = new ServerPlayer(level.m_7654_(), level, hostProfile);
            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(level.m_7654_(), fakeConnection, hostPlayer);

            Vec3 playerPos = targetPlayer.m_20182_();
            Vec3 lookAngle = targetPlayer.m_20154_();

            // The offset is horizontal only. A player at (10, 64, 10) with look (0, y, 1) gives a
            // spawn point of (10, 64, 13); the vertical part of the look is ignored and Y is the
            // player's.
            Vec3 spawnPos = playerPos.m_82520_(lookAngle.f_82479_ * 3, 0, lookAngle.f_82481_ * 3);
            hostPlayer.m_6034_(spawnPos.f_82479_, playerPos.f_82480_, spawnPos.f_82481_);

            // Yaw that faces the player. From (10, 64, 13) the direction is (0, 0, −1), atan2(−1,
            // 0) = −90°, and minus 90 gives −180°. The same yaw goes to m_146922_, m_5616_ and
            // m_5618_.
            Vec3 direction = playerPos.m_82546_(spawnPos).m_82541_();
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);

            hostPlayer.m_20331_(true);
            level.m_7967_(hostPlayer);

            // The player-info update goes out before the chat line, and refreshHostSkin sends it
            // again 250 ms later.
            ClientboundPlayerInfoUpdatePacket addPacket = ClientboundPlayerInfoUpdatePacket.m_247122_(List.of(hostPlayer));

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(addPacket);
            }

            refreshHostSkin(hostPlayer, level);

            System.out.println("[Unknown Host] Host13 added to world and TAB");

            // Uses translation key multiplayer.player.joined with the literal name and colour
            // 0xFFFF55, and sends it to each online player.
            Component joinMessage = Component.m_237110_("multiplayer.player.joined", Component.m_237113_("Host13"))
                            .m_130938_(style -> style.m_178520_(0xFFFF55));

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(joinMessage);
            }

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                // ModSounds.HOST_SPAWN goes through m_6330_ for each online player, at volume 1.5
                // and pitch 1.0.
                player.m_6330_(ModSounds.HOST_SPAWN.get(), SoundSource.AMBIENT, 1.5f, 1.0f);
            }

            System.out.println("[Unknown Host] Host13 spawned successfully!");

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Host13:");
            e.printStackTrace();
        }
    }

    /**
     * Sends a player-info remove for the host, discards the entity and clears the field. A null
     * host only logs the start line.
     */
    private static void despawnHost(ServerLevel level) {
        try {
            System.out.println("[Unknown Host] Despawning Host13...");

            if (hostPlayer == null) return;

            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                            List.of(hostPlayer.m_20148_())
                    );

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
            }

            // The entity is discarded before the field is cleared. If a step above throws,
            // hostPlayer stays set, the despawn counter stays at or past its limit, and
            // onServerTick calls this again on the next tick.
            hostPlayer.m_146870_();

            System.out.println("[Unknown Host] Host13 despawned!");

            hostPlayer = null;

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning Host13:");
            e.printStackTrace();
        }
    }

    /**
     * Sends one JumpscarePacket to each online player, all with the same asset name: asset1 or
     * asset2, chosen by a single m_188499_ draw. Exceptions are printed.
     */
    private static void triggerJumpscare(ServerLevel level) {
        try {
            System.out.println("[Unknown Host] Triggering jumpscare...");

            RandomSource random = level.f_46441_;
            String assetType = random.m_188499_() ? "asset1" : "asset2";

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                ModPackets.sendToPlayer(new JumpscarePacket(assetType), player);
            }

            System.out.println("[Unknown Host] Jumpscare triggered: " + assetType);

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error triggering jumpscare:");
            e.printStackTrace();
        }
    }

    /**
     * Sends the given asset name to one player as a JumpscarePacket.
     */
    public static void triggerJumpscareForPlayer(ServerPlayer player, String type) {
        ModPackets.sendToPlayer(new JumpscarePacket(type), player);
        System.out.println("[Unknown Host] Manual jumpscare '" + type + "' for " + player.m_7755_().getString());
    }

    /**
     * Like the other public wrappers here, this starts a scare for one player directly; none of
     * them calls canTriggerScreamer, updateScreamerTime or addToScreamerHistory.
     */
    public static void triggerLookBehindForPlayer(ServerPlayer player) {
        triggerLookBehind(player);
    }

    public static void triggerRunningHostForPlayer(ServerPlayer player) {
        RunningHostManager.startRunningHost(player);
    }

    public static void triggerStandingHostForPlayer(ServerPlayer player) {
        StandingHostManager.startStandingHost(player);
    }

    /**
     * Returns the manager's result; this is the only wrapper here that reports whether the start
     * succeeded.
     */
    public static boolean triggerMiningHostForPlayer(ServerPlayer player) {
        return MiningHostManager.startMiningHost(player);
    }

    public static void triggerHost12TransformForPlayer(ServerPlayer player) {
        Host12TransformManager.startHost12Transform(player);
    }

    /**
     * Places the named template near the player at once; spawnStructureNearPlayer prints a line
     * and returns if the template is not found.
     */
    public static void spawnStructureForPlayer(ServerPlayer player, String structureName) {
        spawnStructureNearPlayer(player, structureName);
    }

    /**
     * Sends this player alone 10 random characters behind the formatting codes §4§k, and plays the
     * f_11689_ sound at the player's position at volume 2.0. Pitch is 0.5 + 0.5 × m_188501_(), so
     * a draw of 0.4 gives 0.7.
     */
    public static void sendHostMessage(ServerPlayer player) {
        RandomSource random = player.m_9236_().f_46441_;

        String randomText = generateRandomText(10, random);
        Component message = Component.m_237113_("§4§k" + randomText);

        player.m_213846_(message);

        player.m_9236_().m_6263_(
                        null,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11689_.m_203334_(),
                        SoundSource.MASTER,
                        2.0f,
                        0.5f + random.m_188501_() * 0.5f
                );

        System.out.println("[Unknown Host] Host message sent to " + player.m_7755_().getString());
    }

    /**
     * Sends the message to each player that MultiplayerUtil.getRealPlayers returns for the
     * source's server, not only to the source.
     */
    private static void broadcastToRealPlayers(ServerPlayer source, Component message) {
        for (ServerPlayer target : MultiplayerUtil.getRealPlayers(source.m_20194_())) {
            target.m_213846_(message);
        }
    }

    /**
     * Picks one of four texts with m_188503_(4), using cases 0 to 3 plus a default that repeats
     * case 0. The text goes to all real players, but the sound plays only at the triggering
     * player's position. Cases 0 and 2 append new random characters, 10 and 7 long.
     */
    public static void sendRandomHostMessage(ServerPlayer player) {
        RandomSource random = player.m_9236_().f_46441_;
        int messageType = random.m_188503_(4);

        Component message;

        switch (messageType) {
            case 0:
                message = Component.m_237113_("<Host13> §4§k" + generateRandomText(10, random));
                break;
            case 1:
                message = Component.m_237113_("<Host13> §4Why did you come here?");
                break;
            case 2:
                message = Component.m_237113_("<Host13> §4Why §4§k" + generateRandomText(7, random));
                break;
            case 3:
                message = Component.m_237113_("<Host13> §412...");
                break;
            default:
                message = Component.m_237113_("<Host13> §4§k" + generateRandomText(10, random));
                break;
        }

        broadcastToRealPlayers(player, message);

        player.m_9236_().m_6263_(
                        null,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11689_.m_203334_(),
                        SoundSource.MASTER,
                        2.0f,
                        0.5f + random.m_188501_() * 0.5f
                );

        System.out.println("[Unknown Host] Random Host13 message (type " + messageType + ") broadcast (origin: " + player.m_7755_().getString() + ")");
    }

    /**
     * Same four texts as sendRandomHostMessage, but numbered 1 to 4 (type 1 here is case 0 there)
     * and sent only to the given player. Any other type falls back to the random-character text.
     */
    public static void sendHost13Message(ServerPlayer player, int type) {
        RandomSource random = player.m_9236_().f_46441_;

        Component message;

        switch (type) {
            case 1:
                message = Component.m_237113_("<Host13> §4§k" + generateRandomText(10, random));
                break;
            case 2:
                message = Component.m_237113_("<Host13> §4Why did you come here?");
                break;
            case 3:
                message = Component.m_237113_("<Host13> §4Why §4§k" + generateRandomText(7, random));
                break;
            case 4:
                message = Component.m_237113_("<Host13> §412...");
                break;
            default:
                message = Component.m_237113_("<Host13> §4§k" + generateRandomText(10, random));
                break;
        }

        player.m_213846_(message);

        player.m_9236_().m_6263_(
                        null,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11689_.m_203334_(),
                        SoundSource.MASTER,
                        2.0f,
                        0.5f + random.m_188501_() * 0.5f
                );
    }

    /**
     * Does not speak at once. It queues a Host12 task with a message type from 1 to 3
     * (m_188503_(3) + 1), which onServerTick fires after 200 ticks, replacing any pending task for
     * this player.
     */
    public static void sendRandomHost12Message(ServerPlayer player) {
        RandomSource random = player.m_9236_().f_46441_;
        int messageType = random.m_188503_(3) + 1;

        pendingHost12Spawns.put(player.m_20148_(), new Host12SpawnTask(player, messageType, 200));

        System.out.println("[Unknown Host] Host12 spawn task scheduled for " + player.m_7755_().getString() + ", message type: " + messageType);
    }

    /**
     * Queues the given type after the same 200 ticks; a type outside 1 to 3 ends in the default
     * text when the task fires.
     */
    public static void sendHost12Message(ServerPlayer player, int type) {
        pendingHost12Spawns.put(player.m_20148_(), new Host12SpawnTask(player, type, 200));
        System.out.println("[Unknown Host] Host12 spawn task scheduled for " + player.m_7755_().getString() + ", message type: " + type);
    }

    /**
     * Runs when a queued task reaches 0. The chosen text goes to all real players, and the sound
     * plays at the task's player.
     */
    private static void sendHost12MessageDirect(ServerPlayer player, int type) {
        RandomSource random = player.m_9236_().f_46441_;

        Component message;

        switch (type) {
            case 1:
                message = Component.m_237113_("<Host12> You've been dead for quite some time now...");
                break;
            case 2:
                message = Component.m_237113_("<Host12> §4Y§ko§4u §fcan't control yourself");
                break;
            case 3:
                message = Component.m_237113_("<Host12> §4H§ko§4st13..");
                break;
            default:
                message = Component.m_237113_("<Host12> You've been dead for quite some time now...");
                break;
        }

        broadcastToRealPlayers(player, message);

        player.m_9236_().m_6263_(
                        null,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11689_.m_203334_(),
                        SoundSource.MASTER,
                        2.0f,
                        0.5f + random.m_188501_() * 0.5f
                );

        System.out.println("[Unknown Host] Host12 message (type " + type + ") sent to " + player.m_7755_().getString());
    }

    /**
     * Walks each real player's timetable once per call, handling the next scare, then the next
     * message, then the next build; each list gives up at most one entry per call. An entry is due
     * when dayTime is at or past it. A due entry either fires, if HorrorManager's limit allows, or
     * is consumed without firing. A continue for the cooldown or a missing timetable skips the
     * rest of that player's work in this call.
     */
    private static void checkRandomEvents(ServerLevel level) {
        HorrorManager manager = HorrorManager.get(level);
        RandomSource random = level.f_46441_;

        // In multiplayer, only the shared owner sends chat and builds. pickSharedOwner is
        // evaluated once per call, so every player in the loop is compared with the same UUID.
        List<ServerPlayer> realPlayers = MultiplayerUtil.getRealPlayers(level.m_7654_());
        boolean multiplayer = realPlayers.size() > 1;
        UUID sharedOwner = MultiplayerUtil.pickSharedOwner(realPlayers);

        for (ServerPlayer player : realPlayers) {
            // Solo: this player handles everything.
            // Multiplayer: chat and house builds are shared — only one eligible
            // player drives them, so two players don't get double messages or a
            // double house. Scares stay personal for everyone.
            boolean handlesSharedEvents = !multiplayer
                    || player.m_20148_().equals(sharedOwner);

            // The day comes from HorrorManager, which updateDay sets in onServerTick, while
            // dayTime is read from the level directly.
            int currentDay = manager.getCurrentDay(player.m_20148_());
            HorrorManager.PlayerHorrorData data = manager.getPlayerData(player.m_20148_());
            long dayTime = level.m_46468_() % 24000L;

            ScheduledEvents events = scheduledEvents.get(player.m_20148_());
            // A missing timetable is rebuilt here for the HorrorManager day; if the map still has
            // none afterwards, the player is skipped for this call.
            if (events == null) {
                System.out.println("[Unknown Host] WARNING: No scheduled events found for " + player.m_7755_().getString() + " on day " + currentDay);
                System.out.println("[Unknown Host] This should not happen! Creating emergency schedule...");
                scheduleEventsForDay(player, currentDay, random);
                events = scheduledEvents.get(player.m_20148_());

                if (events == null) {
                    System.out.println("[Unknown Host] ERROR: Failed to create emergency schedule!");
                    continue;
                }
            }

            // Debug logging every 50 seconds
            if (level.m_46467_() % 1000 == 0) {
                System.out.println("[Unknown Host] Event check at dayTime " + dayTime + " for " + player.m_7755_().getString());
                System.out.println("[Unknown Host]   Day: " + currentDay + ", Jumpscare count: " + data.jumpscareCount + "/" + events.jumpscareTimings.size());
                System.out.println("[Unknown Host]   Next jumpscare at: " + (events.jumpscareIndex < events.jumpscareTimings.size() ? events.jumpscareTimings.get(events.jumpscareIndex) : "NONE"));
                System.out.println("[Unknown Host]   Message count: " + data.messageCount + "/" + events.messageTimings.size());
                System.out.println("[Unknown Host]   Build count: " + data.buildCount + "/" + events.buildTimings.size());
            }

            // The personal offset only shifts this comparison; the stored timing and the status
            // report keep the unshifted value.
            if (events.jumpscareIndex < events.jumpscareTimings.size()) {
                long nextJumpscareTime = events.jumpscareTimings.get(events.jumpscareIndex)
                        // Multiplayer: personal scares are staggered so two players
                        // don't get a scare on the exact same tick.
                        + (multiplayer ? MultiplayerUtil.getPersonalScareOffset(player.m_20148_()) : 0L);

                // Firing needs both a due entry and canTriggerJumpscare. A due entry that fails
                // the limit goes to the lost branch below. One that passes the limit but fails the
                // cooldown stays pending and is retried on the next call.
                if (dayTime >= nextJumpscareTime && manager.canTriggerJumpscare(player.m_20148_(), currentDay)) {

                    if (!canTriggerScreamer(player, level)) {
                        long cooldownRemaining = getScreamerCooldownRemaining(player, level);
                        System.out.println("[Unknown Host] Screamer blocked by cooldown for " + player.m_7755_().getString() +
                                        " (" + cooldownRemaining + " ticks remaining)");
                        // This continue leaves the index unchanged and also skips this player's
                        // message and build handling for this call.
                        continue;
                    }

                    // The count, the index and the cooldown are all updated before the scare is
                    // chosen, so the slot and the cooldown are spent whatever the chosen manager
                    // then does.
                    manager.incrementJumpscare(player.m_20148_());
                    events.jumpscareIndex++;
                    updateScreamerTime(player, level);

                    String assetType;

                    // On day 2, while FriendlyHost12 is not active, each scare tries
                    // FriendlyHost12 first if canSpawnFriendlyHost12 allows it; otherwise a normal
                    // screamer is used.
                    if (currentDay == 2 && !FriendlyHost12Manager.isActive(player.m_20148_())) {
                        if (FriendlyHost12Manager.canSpawnFriendlyHost12(player)) {
                            assetType = "friendly_host12";
                            FriendlyHost12Manager.startFriendlyHost12(player);
                            addToScreamerHistory(player.m_20148_(), assetType);
                            System.out.println("[Unknown Host] Day 2 special: Spawning FriendlyHost12!");
                        } else {
                            assetType = randomizeNormalScreamer(player, random);
                            System.out.println("[Unknown Host] Day 2: FriendlyHost12 already met, using normal screamer: " + assetType);
                        }
                    } else if (currentDay >= 3 && !Host12TransformManager.isActive(player.m_20148_())) {
                        // From day 3, while no transform is active, a roll below 0.15 starts the
                        // Host12 transform. A roll of 0.1 starts it; 0.2 falls through to a normal
                        // screamer.
                        float transformChance = random.m_188501_();
                        if (transformChance < 0.15f) {
                            assetType = "host12_transform";
                            Host12TransformManager.startHost12Transform(player);
                            addToScreamerHistory(player.m_20148_(), assetType);
                        } else {
                            assetType = randomizeNormalScreamer(player, random);
                        }
                    } else {
                        // Covers the remaining cases: days 0 and 1, negative days, and days whose
                        // special scare is already active. A player in a non-flat world at Y from
                        // −60 to 5 inclusive gets the mining scare, so Y = 0 gets mining and Y =
                        // 20 gets a normal screamer.
                        if (!FlatWorldManager.isFlatWorld(level) && player.m_20186_() >= -60 && player.m_20186_() <= 5) {
                            assetType = "mining";
                            MiningHostManager.startMiningHost(player);
                            addToScreamerHistory(player.m_20148_(), assetType);
                        } else {
                            assetType = randomizeNormalScreamer(player, random);
                        }
                    }
                    ModLog.info(String.format(
                            "JUMPSCARE FIRED: type=%s player=%s day=%d scheduled=%d actual=%d (%s) count=%d/%d pos=%.0f %.0f %.0f",
                            assetType,
                            player.m_7755_().getString(),
                            currentDay,
                            nextJumpscareTime,
                            dayTime,
                            dayTime < 12000 ? "DAY" : "NIGHT",
                            data.jumpscareCount,
                            manager.getEffectiveMaxJumpscares(player.m_20148_(), currentDay),
                            player.m_20185_(), player.m_20186_(), player.m_20189_()
                    ));

                } else if (dayTime >= nextJumpscareTime) {
                    // A due entry over the limit still advances the index. getPlayerStatus counts
                    // these as lost by comparing the index with the fired count.
                    events.jumpscareIndex++;
                    ModLog.warn(String.format(
                            "JUMPSCARE LOST: player=%s day=%d scheduled=%d actual=%d count=%d limit=%d (daily limit reached)",
                            player.m_7755_().getString(),
                            currentDay,
                            nextJumpscareTime,
                            dayTime,
                            data.jumpscareCount,
                            manager.getEffectiveMaxJumpscares(player.m_20148_(), currentDay)
                    ));
                }
            }

            if (events.messageIndex < events.messageTimings.size()) {
                long nextMessageTime = events.messageTimings.get(events.messageIndex);
                if (!handlesSharedEvents) {
                    // This player is not the shared-events owner: consume the
                    // scheduled slot but send nothing — the owner sends for the group.
                    if (dayTime >= nextMessageTime) {
                        events.messageIndex++;
                    }
                } else if (dayTime >= nextMessageTime && manager.canSendMessage(player.m_20148_(), currentDay)) {
                    // An m_188499_ draw picks between a Host13 message, sent at once, and a Host12
                    // message, queued for 200 ticks; the message count and the index advance
                    // either way.
                    manager.incrementMessage(player.m_20148_());
                    events.messageIndex++;

                    if (random.m_188499_()) {
                        sendRandomHostMessage(player);
                        System.out.println("[Unknown Host] Scheduled Host13 message triggered at dayTime " + dayTime + " for " + player.m_7755_().getString());
                    } else {
                        sendRandomHost12Message(player);
                        System.out.println("[Unknown Host] Scheduled Host12 message triggered at dayTime " + dayTime + " for " + player.m_7755_().getString());
                    }
                } else if (dayTime >= nextMessageTime) {
                    // Over the limit, the slot is consumed and only logged.
                    events.messageIndex++;
                    System.out.println("[Unknown Host] Skipped message at dayTime " + dayTime + " - limit reached (Day " + currentDay + ", " + player.m_7755_().getString() + ")");
                }
            }

            if (events.buildIndex < events.buildTimings.size()) {
                long nextBuildTime = events.buildTimings.get(events.buildIndex);
                if (!handlesSharedEvents) {
                    if (dayTime >= nextBuildTime) {
                        events.buildIndex++; // see the message slot note above
                    }
                    // This continue ends the non-owner's iteration; builds are the last step, so
                    // nothing else is skipped.
                    continue;
                }

                if (dayTime >= nextBuildTime && manager.canSpawnBuild(player.m_20148_(), currentDay)) {
                    manager.incrementBuild(player.m_20148_());
                    events.buildIndex++;

                    // Twelve template names, looked up under the unknownhost namespace by
                    // spawnStructureNearPlayer; m_188503_(12) picks one.
                    String[] allBuildings = {
                            "host11house", "host12house", "host13house",
                            "build101", "build202", "build303", "build404",
                            "build505", "build606", "build707", "build808",
                            "workbench-bar"
                    };
                    String structureName = allBuildings[random.m_188503_(allBuildings.length)];
                    // Multiplayer: the house may appear near any of the real players,
                    // not necessarily near the shared-events owner.
                    ServerPlayer buildTarget = realPlayers.get(random.m_188503_(realPlayers.size()));
                    // The structure is placed near buildTarget, while the count and the index that
                    // moved belong to the owner.
                    spawnStructureNearPlayer(buildTarget, structureName);
                    System.out.println("[Unknown Host] Scheduled build (" + structureName + ") triggered at dayTime " + dayTime + " near " + buildTarget.m_7755_().getString());

                } else if (dayTime >= nextBuildTime) {
                    // Over the limit, the build slot is consumed and only logged.
                    events.buildIndex++;
                    System.out.println("[Unknown Host] Skipped build at dayTime " + dayTime + " - limit reached (Day " + currentDay + ", " + player.m_7755_().getString() + ")");
                }
            }
        }
    }

    /**
     * Draws up to 10 times from randomizeNormalScreamerInternal until it gets a name outside the
     * player's last three. If all 10 names were recent, the last one is kept. Only the returned
     * name is added to the history.
     */
    private static String randomizeNormalScreamer(ServerPlayer player, RandomSource random) {
        UUID playerUUID = player.m_20148_();
        // The history is copied once before the loop, so names drawn during rerolls are not added
        // to the list being checked.
        List<String> recentScreamers = getRecentScreamers(playerUUID);

        String assetType = null;
        int attempts = 0;
        int maxAttempts = 10;

        while (attempts < maxAttempts) {
            assetType = randomizeNormalScreamerInternal(player, random);

            // Check if this screamer was recently used
            if (!recentScreamers.contains(assetType)) {
                System.out.println("[Unknown Host] Selected screamer: " + assetType + " (not in recent history)");
                break; // Success! Use this screamer
            }

            attempts++;
            System.out.println("[Unknown Host] Screamer " + assetType + " was recent, rerolling... (attempt " + attempts + "/" + maxAttempts + ")");
        }

        // If we couldn't find a non-recent screamer after max attempts, use it anyway
        if (attempts >= maxAttempts) {
            // Reached only when all 10 draws were recent; a success breaks out of the loop with
            // attempts below 10.
            System.out.println("[Unknown Host] Used " + assetType + " despite being recent (max attempts reached)");
        }

        // Add to history
        addToScreamerHistory(playerUUID, assetType);

        return assetType;
    }

    /**
     * Maps random rolls to one scare, and every branch starts that scare before its name is
     * returned. After the 2% bed_house check, categoryRoll picks the bucket: below 0.40 creepy,
     * below 0.70 scary, below 0.90 very scary, otherwise endgame. For example, 0.55 is scary, and
     * a scaryRoll of 0.5 then gives asset3, the look-behind.
     */
    private static String randomizeNormalScreamerInternal(ServerPlayer player, RandomSource random) {
        ServerLevel level = player.m_284548_();
        Host13AngerManager angerManager = Host13AngerManager.get(level);

        // Rare cinematic (2%) — skipped if it can't be triggered.
        if (random.m_188501_() < 0.02f && BedHouseExplodeManager.tryTriggerFromServerRandom(player)) {
            System.out.println("[Unknown Host] bed_house randomly triggered for " + player.m_7755_().getString());
            return "bed_house";
        }

        float categoryRoll = random.m_188501_();

        String assetType;
        if (categoryRoll < 0.40f) {
            float creepyRoll = random.m_188501_();

            // Anomalies take their share of the creepy bucket (~18% overall) when
            // any are eligible. Ineligible ones simply drop out of the weighted
            // pool in tryAnomaly.
            if (creepyRoll < 0.45f) {
                String anomaly = tryAnomaly(player, random);
                if (anomaly != null) return anomaly;
            }

            // The same creepyRoll is reused after the anomaly attempt. Below 0.28 it gives
            // phantom_player, whether or not an anomaly was tried. A roll from 0.28 up, with no
            // anomaly started, goes on to the fresh draws below.
            if (creepyRoll < 0.28f) {
                assetType = "phantom_player";
                PhantomPlayerManager.SpawnResult phantomResult = PhantomPlayerManager.startPhantomPlayer(player);
                System.out.println("[Unknown Host] phantom_player: " + phantomResult.message());
            } else if (random.m_188501_() < 0.12f) {
                assetType = "cmd_leave";
                SystemScareManager.startCmdLeaveScare(player);
            } else if (random.m_188501_() < 0.10f) {
                assetType = "hacked_console";
                SystemScareManager.startHackedConsoleScare(player);
            } else if (random.m_188499_()) {
                assetType = "music1";
                Music1Manager.startMusic1(player);
            } else {
                // In the last branch, a roll below 0.7 gives standing and anything else gives
                // dig_deeper.
                if (random.m_188501_() < 0.7f) {
                    assetType = "standing";
                    StandingHostManager.startStandingHost(player);
                } else {
                    assetType = "dig_deeper";
                    DigDeeperManager.spawnDigDeeperSign(player);
                }
            }
        } else if (categoryRoll < 0.70f) {
            // Five equal slices of scaryRoll give asset1, asset2, the look-behind (named asset3),
            // fake_ban and color_inversion; 0.85 gives color_inversion. Only asset1 and asset2 are
            // sent as a JumpscarePacket.
            float scaryRoll = random.m_188501_();

            if (scaryRoll < 0.2f) {
                assetType = "asset1";
                ModPackets.sendToPlayer(new JumpscarePacket(assetType), player);
            } else if (scaryRoll < 0.4f) {
                assetType = "asset2";
                ModPackets.sendToPlayer(new JumpscarePacket(assetType), player);
            } else if (scaryRoll < 0.6f) {
                assetType = "asset3";
                triggerLookBehind(player);
            } else if (scaryRoll < 0.8f) {
                assetType = "fake_ban";
                FakeBanManager.startFakeBan(player);
            } else {
                assetType = "color_inversion";
                ColorInversionManager.startColorInversion(player);
            }
        } else if (categoryRoll < 0.90f) {
            // Below 0.3 anger, a second roll below 0.5 gives system_scare. Otherwise four equal
            // slices of veryScaryRoll give running, void_dimension, workbench_dimension or
            // reality_break.
            float angerPercent = angerManager.getAngerPercent(player.m_20148_());

            if (angerPercent < 0.3f && random.m_188501_() < 0.5f) {
                assetType = "system_scare";
                SystemScareManager.startSystemScare(player);
            } else {
                float veryScaryRoll = random.m_188501_();

                if (veryScaryRoll < 0.25f) {
                    assetType = "running";
                    RunningHostManager.startRunningHost(player);
                } else if (veryScaryRoll < 0.5f) {
                    assetType = "void_dimension";
                    VoidDimensionManager.teleportToVoidDimension(player);
                } else if (veryScaryRoll < 0.75f) {
                    assetType = "workbench_dimension";
                    WorkbenchDimensionManager.teleportToWorkbenchDimension(player);
                } else {
                    assetType = "reality_break";
                    RealityBreakManager.startRealityBreak(player);
                }
            }
        } else {
            // The endgame tries these in order. First the giant head: it must be eligible and
            // inactive, a roll must fall below 0.18, and the start must succeed. Then the chunk
            // lift at anger 0.999 or above, if it starts. Then system_scare, at anger below 0.3
            // with a roll below 0.7. Last comes mining on a non-flat world after a coin flip, or
            // else the Host12 transform.
            float angerPercent = angerManager.getAngerPercent(player.m_20148_());

            // Endgame scares: the giant head when eligible, the chunk lift only
            // at maximum anger.
            if (AnomalyManager.canUseGiantHead(player)
                    && !GiantHeadManager.isActive(player.m_20148_())
                    && random.m_188501_() < 0.18f
                    && GiantHeadManager.startGiantHead(player)) {
                return "giant_head";
            }

            // startIfAngerMax is reached only when angerPercent is at least 0.999 and the giant
            // head did not start.
            if (angerPercent >= 0.999f && ChunkLiftScareManager.startIfAngerMax(player)) {
                return "chunk_lift";
            }

            if (angerPercent < 0.3f && random.m_188501_() < 0.7f) {
                assetType = "system_scare";
                SystemScareManager.startSystemScare(player);
            } else {
                // A flat world always ends on host12_transform here.
                if (!FlatWorldManager.isFlatWorld(level) && random.m_188499_()) {
                    assetType = "mining";
                    MiningHostManager.startMiningHost(player);
                } else {
                    assetType = "host12_transform";
                    Host12TransformManager.startHost12Transform(player);
                }
            }
        }

        return assetType;
    }

    // ===================== ANOMALIES =====================

    /** Pick one anomaly at random from the currently-eligible pool, or null. */
    private static String tryAnomaly(ServerPlayer player, RandomSource random) {
        // The pool is built new on each call from the AnomalyManager checks, with tumbler added
        // twice. With tumbler and statue eligible, the pool is [tumbler, tumbler, statue], so two
        // of the three slots are tumbler.
        List<String> pool = new ArrayList<>();
        // Tumbler is weighted 2x.
        if (AnomalyManager.canUseTumbler(player)) { pool.add("tumbler"); pool.add("tumbler"); }
        if (AnomalyManager.canUseFramewalker(player)) pool.add("framewalker");
        if (AnomalyManager.canUseFlashframe(player)) pool.add("flashframe");
        if (AnomalyManager.canUseStatue(player)) pool.add("statue");
        if (AnomalyManager.canUseHollowPortal(player)) pool.add("hollow_portal");

        if (pool.isEmpty()) return null;

        // A few tries: an eligible-but-blocked pick falls through to another
        // candidate instead of silently doing nothing.
        for (int attempt = 0; attempt < 4; attempt++) {
            // Up to 4 picks with replacement, so the same blocked anomaly can come up again. After
            // 4 failures, null sends the caller on to the normal creepy scares.
            String pick = pool.get(random.m_188503_(pool.size()));
            if (triggerAnomaly(player, pick)) return pick;
        }
        return null;
    }

    /** Dispatch one anomaly by id. */
    public static boolean triggerAnomaly(ServerPlayer player, String type) {
        // Covers eight ids, among them framewalker_aggressive, giant_head and hollow_dimension,
        // which tryAnomaly never puts in its pool; an unknown id returns false.
        switch (type) {
            case "tumbler": return AnomalyManager.startTumblers(player);
            case "framewalker": return AnomalyManager.startFramewalker(player, false);
            case "framewalker_aggressive": return AnomalyManager.startFramewalker(player, true);
            case "flashframe": return FlashframeManager.startFlashframe(player);
            case "giant_head": return GiantHeadManager.startGiantHead(player);
            case "statue": return StatueManager.startStatue(player);
            case "hollow_portal": return HollowPortalSpawner.spawnPortalNearBed(player);
            case "hollow_dimension": return HollowDimensionManager.teleportToHollowDimension(player);
            default: return false;
        }
    }

    /**
     * Builds a new timetable for the given day from HorrorManager's daily maxima. It adds capped
     * carry-overs of the previous timetable's unconsumed entries, stores the carry-over counts as
     * a bonus on the overworld's HorrorManager, and replaces the player's entry in
     * scheduledEvents. Scare times depend on the day number. Every list is sorted, which the
     * forward-moving index in checkRandomEvents relies on.
     */
    private static void scheduleEventsForDay(ServerPlayer player, int day, RandomSource random) {
        // previous is read before the put at the end, so the leftovers come from the timetable
        // being replaced. On a player's first call it is null and nothing carries over.
        ScheduledEvents previous = scheduledEvents.get(player.m_20148_());

        // Carry over unfired events from the previous day. They become events
        // early in the new day. Capped (3 scares, 3 messages, 2 builds) so a
        // backlog of instant events can't pile up.
        int carriedScares = 0;
        int carriedMessages = 0;
        int carriedBuilds = 0;
        if (previous != null) {
            // Leftover is size − index, capped at 3 (2 for builds) and floored at 0. Five scares
            // with index 2 leave 3, all carried; six with index 1 leave 5, capped to 3.
            carriedScares = Math.max(0, Math.min(3, previous.jumpscareTimings.size() - previous.jumpscareIndex));
            carriedMessages = Math.max(0, Math.min(3, previous.messageTimings.size() - previous.messageIndex));
            carriedBuilds = Math.max(0, Math.min(2, previous.buildTimings.size() - previous.buildIndex));
        }

        ScheduledEvents events = new ScheduledEvents();

        int maxJumpscares = HorrorManager.getMaxJumpscares(day);
        int maxMessages = HorrorManager.getMaxMessages(day);
        int maxBuilds = HorrorManager.getMaxBuilds(day);

        System.out.println("=== [Unknown Host] SCHEDULING EVENTS FOR DAY " + day + " ===");
        System.out.println("[Unknown Host] Player: " + player.m_7755_().getString());
        System.out.println("[Unknown Host] Max Jumpscares: " + maxJumpscares);
        System.out.println("[Unknown Host] Max Messages: " + maxMessages);
        System.out.println("[Unknown Host] Max Builds: " + maxBuilds);

        // Day-time windows: day slots are drawn as 1000 + m_188503_(10000), night slots as 13000 +
        // m_188503_(10000).
        long dayStart = 1000L;
        long dayEnd = 11000L;
        long nightStart = 13000L;
        long nightEnd = 23000L;

        // Day 0 gets one scare at 6000, whatever maxJumpscares is.
        if (day == 0) {
            events.jumpscareTimings.add(6000L);
            System.out.println("[Unknown Host] Day 0 guaranteed jumpscare at tick: 6000");

        } else if (day == 1) {
            // Day 1 gets a guaranteed scare at 2000 + m_188503_(4000). When maxJumpscares is above
            // 1, one more goes at 1000 + m_188503_(22000), so day 1 holds at most two scares.
            events.jumpscareTimings.add(2000L + random.m_188503_(4000));

            if (maxJumpscares > 1) {
                long randomTime = dayStart + random.m_188503_((int)(nightEnd - dayStart));
                events.jumpscareTimings.add(randomTime);
            }

            events.jumpscareTimings.sort(Long::compareTo);

            System.out.println("[Unknown Host] Day 1 GUARANTEED jumpscare at tick: " + events.jumpscareTimings.get(0));

        } else if (day == 2) {
            // Day 2 gets the guaranteed early slot. Then slots 1 to max − 1 follow: slots up to
            // max / 2 go to the day window and the rest to the night. With max 4, slots 1 and 2
            // fall in the day and slot 3 at night.
            events.jumpscareTimings.add(2000L + random.m_188503_(4000));
            System.out.println("[Unknown Host] Day 2 GUARANTEED FriendlyHost12 at tick: " + events.jumpscareTimings.get(0));

            for (int i = 1; i < maxJumpscares; i++) {
                long randomTime;
                if (i <= maxJumpscares / 2) {
                    randomTime = dayStart + random.m_188503_((int)(dayEnd - dayStart));
                } else {
                    randomTime = nightStart + random.m_188503_((int)(nightEnd - nightStart));
                }
                events.jumpscareTimings.add(randomTime);
            }

            events.jumpscareTimings.sort(Long::compareTo);

        } else if (day >= 3) {
            // From day 3, a guaranteed slot goes at 2000 + m_188503_(6400), and the other max − 1
            // are split 40/60 with truncation. With max 6, (int)(5 × 0.4) = 2 go in the day and 3
            // at night, 6 in all.
            events.jumpscareTimings.add(2000L + random.m_188503_(6400));
            System.out.println("[Unknown Host] Day " + day + " GUARANTEED jumpscare at tick: " + events.jumpscareTimings.get(0));

            int dayJumpscares = (int)((maxJumpscares - 1) * 0.4);
            int nightJumpscares = (maxJumpscares - 1) - dayJumpscares;

            for (int i = 0; i < dayJumpscares; i++) {
                long randomTime = dayStart + random.m_188503_((int)(dayEnd - dayStart));
                events.jumpscareTimings.add(randomTime);
            }

            for (int i = 0; i < nightJumpscares; i++) {
                long randomTime = nightStart + random.m_188503_((int)(nightEnd - nightStart));
                events.jumpscareTimings.add(randomTime);
            }

            events.jumpscareTimings.sort(Long::compareTo);

        } else {
            // Reached only for a negative day: the maximum is split 40/60 with no guaranteed slot.
            int dayJumpscares = (int)(maxJumpscares * 0.4);
            int nightJumpscares = maxJumpscares - dayJumpscares;

            for (int i = 0; i < dayJumpscares; i++) {
                long randomTime = dayStart + random.m_188503_((int)(dayEnd - dayStart));
                events.jumpscareTimings.add(randomTime);
            }

            for (int i = 0; i < nightJumpscares; i++) {
                long randomTime = nightStart + random.m_188503_((int)(nightEnd - nightStart));
                events.jumpscareTimings.add(randomTime);
            }

            events.jumpscareTimings.sort(Long::compareTo);
        }

        // The logged totals are the daily maxima; carried entries are added after this line.
        ModLog.info(String.format(
                "Scheduled day %d for %s: %d scares (carried %d), %d messages (carried %d), %d builds (carried %d)",
                day, player.m_7755_().getString(),
                maxJumpscares, carriedScares, maxMessages, carriedMessages, maxBuilds, carriedBuilds));

        // Carry-over times are placed early in the day so they drain quickly.
        if (carriedScares > 0) {
            // Carried scares go at 600, 1500 and 2400 (600 + 900i), messages at 900, 1800 and
            // 2700, and builds at 1200 and 2400, so the first checks of a new day consume them.
            // Sorting merges them into the day's list.
            for (int i = 0; i < carriedScares; i++) events.jumpscareTimings.add(600L + i * 900L);
            events.jumpscareTimings.sort(Long::compareTo);
        }
        if (carriedMessages > 0) {
            for (int i = 0; i < carriedMessages; i++) events.messageTimings.add(900L + i * 900L);
            events.messageTimings.sort(Long::compareTo);
        }
        if (carriedBuilds > 0) {
            for (int i = 0; i < carriedBuilds; i++) events.buildTimings.add(1200L + i * 1200L);
            events.buildTimings.sort(Long::compareTo);
        }
        // The carry-over counts go through setCarryOverBonus to the HorrorManager of m_129783_,
        // the same level onServerTick passes to updateDay. getPlayerStatus adds
        // data.bonusJumpscares and the matching message and build fields to the daily maxima.
        if (carriedScares > 0 || carriedMessages > 0 || carriedBuilds > 0) {
            HorrorManager.get(player.m_284548_().m_7654_().m_129783_())
                    .setCarryOverBonus(player.m_20148_(), carriedScares, carriedMessages, carriedBuilds);
            System.out.println("[Unknown Host] Carried over from previous day: " + carriedScares
                    + " scares, " + carriedMessages + " messages, " + carriedBuilds + " builds");
        }

        // Log jumpscare times
        System.out.println("[Unknown Host] Scheduled jumpscare times:");
        for (int i = 0; i < events.jumpscareTimings.size(); i++) {
            long tick = events.jumpscareTimings.get(i);
            String period = tick < 12000 ? "DAY" : "NIGHT";
            System.out.println("[Unknown Host]   #" + (i+1) + ": tick " + tick + " (" + period + ")");
        }

        // Messages and builds use the same 40/60 split with no guaranteed slot. A maximum of 5
        // gives 2 day and 3 night slots, and a maximum of 1 gives 0 day and 1 night.
        if (maxMessages > 0) {
            int dayMessages = (int)(maxMessages * 0.4);
            int nightMessages = maxMessages - dayMessages;

            for (int i = 0; i < dayMessages; i++) {
                long randomTime = dayStart + random.m_188503_((int)(dayEnd - dayStart));
                events.messageTimings.add(randomTime);
            }

            for (int i = 0; i < nightMessages; i++) {
                long randomTime = nightStart + random.m_188503_((int)(nightEnd - nightStart));
                events.messageTimings.add(randomTime);
            }

            events.messageTimings.sort(Long::compareTo);

            System.out.println("[Unknown Host] Scheduled message times:");
            for (int i = 0; i < events.messageTimings.size(); i++) {
                long tick = events.messageTimings.get(i);
                String period = tick < 12000 ? "DAY" : "NIGHT";
                System.out.println("[Unknown Host]   #" + (i+1) + ": tick " + tick + " (" + period + ")");
            }
        }

        if (maxBuilds > 0) {
            int dayBuilds = (int)(maxBuilds * 0.4);
            int nightBuilds = maxBuilds - dayBuilds;

            for (int i = 0; i < dayBuilds; i++) {
                long randomTime = dayStart + random.m_188503_((int)(dayEnd - dayStart));
                events.buildTimings.add(randomTime);
            }

            for (int i = 0; i < nightBuilds; i++) {
                long randomTime = nightStart + random.m_188503_((int)(nightEnd - nightStart));
                events.buildTimings.add(randomTime);
            }

            events.buildTimings.sort(Long::compareTo);

            System.out.println("[Unknown Host] Scheduled build times:");
            for (int i = 0; i < events.buildTimings.size(); i++) {
                long tick = events.buildTimings.get(i);
                String period = tick < 12000 ? "DAY" : "NIGHT";
                System.out.println("[Unknown Host]   #" + (i+1) + ": tick " + tick + " (" + period + ")");
            }
        }

        // The put replaces the whole timetable with its indexes at 0, so old-day entries that were
        // not carried over are dropped.
        scheduledEvents.put(player.m_20148_(), events);
        System.out.println("=== [Unknown Host] EVENT SCHEDULING COMPLETE ===\n");
    }

    /**
     * Each of the length characters is drawn independently from the alphabet string with m_188503_
     * of its length; a length of 0 gives an empty string.
     */
    private static String generateRandomText(int length, RandomSource random) {
        StringBuilder sb = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*";

        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.m_188503_(chars.length())));
        }

        return sb.toString();
    }

    /**
     * Creates the single Host12 entity if none is present. It uses a profile with
     * SkinUtil.HOST12_UUID and the host12 skin, and a listener over a SERVERBOUND Connection. It
     * then sends player-info packets, schedules a skin refresh, adds the entity to the level and
     * posts a join line. The counter restarts at the end, so the entity stays HOST12_DESPAWN_DELAY
     * ticks.
     */
    private static void spawnHost12(ServerPlayer targetPlayer) {
        try {
            ServerLevel level = targetPlayer.m_284548_();
            System.out.println("[Unknown Host] Spawning Host12...");

            if (host12Player != null && !host12Player.m_213877_()) {
                System.out.println("[Unknown Host] Host12 already spawned, skipping...");
                return;
            }

            GameProfile host12Profile = new GameProfile(SkinUtil.HOST12_UUID, HOST12_NAME);
            host12Profile.getProperties().clear();
            SkinUtil.applySkinToProfile(host12Profile, "host12");

            host12Player = new ServerPlayer(level.m_7654_(), level, host12Profile);
            System.out.println("[Unknown Host] Host12 player object created with random UUID: " + host12Profile.getId());

            Connection fakeConnection = new Connection(PacketFlow.SERVERBOUND);
            host12Player.f_8906_ = new ServerGamePacketListenerImpl(level.m_7654_(), fakeConnection, host12Player);
            System.out.println("[Unknown Host] Host12 fake connection initialized (SERVERBOUND)");

            Vec3 playerPos = targetPlayer.m_20182_();
            // Placed far from the player on both axes: a target at (0, 70, 0) puts Host12 at
            // (1000, −64, 1000), so it shows in the player list and chat but not beside the
            // player.
            host12Player.m_6034_(playerPos.f_82479_ + 1000, -64, playerPos.f_82481_ + 1000);
            host12Player.m_20331_(true);
            System.out.println("[Unknown Host] Host12 position set: " + host12Player.m_20182_());

            // Built with exactly ADD_PLAYER and UPDATE_LISTED, so the entry is both added and
            // marked as listed.
            ClientboundPlayerInfoUpdatePacket addPlayerPacket = new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.of(
                            ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                            ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED
                    ),
                    List.of(host12Player)
            );

            System.out.println("[Unknown Host] Sending ADD_PLAYER + UPDATE_LISTED packet to all players...");

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(addPlayerPacket);
                System.out.println("[Unknown Host] ADD_PLAYER + UPDATE_LISTED packet sent to: " + player.m_7755_().getString());
            }

            // Each player already got the packet individually above; it is then also passed to
            // m_11268_ of the player list.
            level.m_7654_().m_6846_().m_11268_(addPlayerPacket);
            System.out.println("[Unknown Host] ADD_PLAYER + UPDATE_LISTED packet also broadcasted");

            // The refresh is scheduled before m_7967_, but it runs 250 ms later on the server
            // thread, after this method has returned.
            refreshHostSkin(host12Player, level);

            level.m_7967_(host12Player);
            System.out.println("[Unknown Host] Host12 entity added to world");

            Component joinMessage = Component.m_237110_("multiplayer.player.joined", Component.m_237113_("Host12"))
                            .m_130938_(style -> style.m_178520_(0xFFFF55));

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(joinMessage);
            }

            // The counter is set last, so if a step above throws it keeps its previous value.
            host12DespawnCounter = 0;

            System.out.println("[Unknown Host] Host12 spawned successfully!");

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Host12:");
            e.printStackTrace();
        }
    }

    /**
     * Reverses spawnHost12. It posts a multiplayer.player.left line, sends a remove packet to each
     * player and through m_11268_, discards the entity, then clears host12Player and zeroes the
     * counter. A null Host12 only logs. If a step throws, the field stays set and onServerTick
     * calls this again on the next tick, because the counter is still at or above 60.
     */
    private static void despawnHost12(ServerLevel level) {
        try {
            System.out.println("[Unknown Host] Despawning Host12...");

            if (host12Player == null) {
                System.out.println("[Unknown Host] Host12 is null, nothing to despawn");
                return;
            }

            Component leaveMessage = Component.m_237110_("multiplayer.player.left", Component.m_237113_("Host12"))
                            .m_130938_(style -> style.m_178520_(0xFFFF55));

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(leaveMessage);
            }

            ClientboundPlayerInfoRemovePacket removePacket = new ClientboundPlayerInfoRemovePacket(
                            List.of(host12Player.m_20148_())
                    );

            System.out.println("[Unknown Host] Sending REMOVE packet to all players...");

            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(removePacket);
                System.out.println("[Unknown Host] REMOVE packet sent to: " + player.m_7755_().getString());
            }

            level.m_7654_().m_6846_().m_11268_(removePacket);
            System.out.println("[Unknown Host] REMOVE packet also broadcasted");

            host12Player.m_146870_();
            System.out.println("[Unknown Host] Host12 entity discarded");

            host12Player = null;
            host12DespawnCounter = 0;

            System.out.println("[Unknown Host] Host12 despawned successfully!");

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error despawning Host12:");
            e.printStackTrace();
        }
    }

    /**
     * Builds a multi-line, §-coloured status report for one player. It draws on the timetable,
     * HorrorManager data, the cooldown, the phantom and sleep managers, and the multiplayer mode.
     * The report's day comes from the level, while the limits use HorrorManager's currentDay, so
     * the two can differ; both are printed side by side. Nothing in this method writes a timetable
     * or counter of this class.
     */
    public static String getPlayerStatus(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        HorrorManager manager = HorrorManager.get(level);
        HorrorManager.PlayerHorrorData data = manager.getPlayerData(player.m_20148_());
        // Splits the level time into a day and a day time: 30000 gives day 1 at dayTime 6000.
        long currentTime = level.m_46468_();
        long currentDay = currentTime / 24000L;
        long dayTime = currentTime % 24000L;

        ScheduledEvents events = scheduledEvents.get(player.m_20148_());

        String nextScareInfo = "§7No scares scheduled";
        String nextMessageInfo = "§7No messages scheduled";
        String nextBuildInfo = "§7No builds scheduled";
        int totalScares = 0;
        int totalMessages = 0;
        int totalBuilds = 0;
        int completedScares = 0;
        int completedMessages = 0;
        int completedBuilds = 0;

        if (events != null) {
            totalScares = events.jumpscareTimings.size();
            totalMessages = events.messageTimings.size();
            totalBuilds = events.buildTimings.size();
            completedScares = events.jumpscareIndex;
            completedMessages = events.messageIndex;
            completedBuilds = events.buildIndex;

            // Jumpscares
            if (events.jumpscareTimings.isEmpty()) {
                nextScareInfo = "§7No scares scheduled";
            } else if (events.jumpscareIndex < events.jumpscareTimings.size()) {
                long nextScareTime = events.jumpscareTimings.get(events.jumpscareIndex);
                // Time to the next scare in day-time ticks, shown at 20 per second: 1500 ticks is
                // 75 s, printed as 1m 15s. A value at or below 0 shows Any moment.
                long ticksUntil = nextScareTime - dayTime;

                if (ticksUntil > 0) {
                    int secondsUntil = (int)(ticksUntil / 20);
                    int minutesUntil = secondsUntil / 60;
                    int remainingSeconds = secondsUntil % 60;

                    String timeStr;
                    if (minutesUntil > 0) {
                        timeStr = minutesUntil + "m " + remainingSeconds + "s";
                    } else {
                        timeStr = remainingSeconds + "s";
                    }

                    int remainingScares = events.jumpscareTimings.size() - events.jumpscareIndex;
                    nextScareInfo = "§eNext scare in: §c" + timeStr + "§r (§7" + remainingScares + " left§r)";
                } else {
                    nextScareInfo = "§eNext scare: §cAny moment§r";
                }
            } else {
                nextScareInfo = "§aAll scares completed";
            }

            // Messages
            if (events.messageTimings.isEmpty()) {
                nextMessageInfo = "§7No messages scheduled";
            } else if (events.messageIndex < events.messageTimings.size()) {
                long nextMessageTime = events.messageTimings.get(events.messageIndex);
                long ticksUntil = nextMessageTime - dayTime;

                if (ticksUntil > 0) {
                    int secondsUntil = (int)(ticksUntil / 20);
                    int minutesUntil = secondsUntil / 60;
                    int remainingSeconds = secondsUntil % 60;

                    String timeStr;
                    if (minutesUntil > 0) {
                        timeStr = minutesUntil + "m " + remainingSeconds + "s";
                    } else {
                        timeStr = remainingSeconds + "s";
                    }

                    // Messages and then builds use the same formatting as the scare line.
                    int remainingMessages = events.messageTimings.size() - events.messageIndex;
                    nextMessageInfo = "§eNext message in: §c" + timeStr + "§r (§7" + remainingMessages + " left§r)";
                } else {
                    nextMessageInfo = "§eNext message: §cAny moment§r";
                }
            } else {
                nextMessageInfo = "§aAll messages completed";
            }

            // Builds
            if (events.buildTimings.isEmpty()) {
                nextBuildInfo = "§7No builds scheduled";
            } else if (events.buildIndex < events.buildTimings.size()) {
                long nextBuildTime = events.buildTimings.get(events.buildIndex);
                long ticksUntil = nextBuildTime - dayTime;

                if (ticksUntil > 0) {
                    int secondsUntil = (int)(ticksUntil / 20);
                    int minutesUntil = secondsUntil / 60;
                    int remainingSeconds = secondsUntil % 60;

                    String timeStr;
                    if (minutesUntil > 0) {
                        timeStr = minutesUntil + "m " + remainingSeconds + "s";
                    } else {
                        timeStr = remainingSeconds + "s";
                    }

                    int remainingBuilds = events.buildTimings.size() - events.buildIndex;
                    nextBuildInfo = "§eNext build in: §c" + timeStr + "§r (§7" + remainingBuilds + " left§r)";
                } else {
                    nextBuildInfo = "§eNext build: §cAny moment§r";
                }
            } else {
                nextBuildInfo = "§aAll builds completed";
            }
        }

        // The fired count and the schedule index are different numbers: a
        // schedule index with no matching fired count means the daily limit
        // skipped events, not that they fired.
        int horrorDay = data.currentDay;
        // Each limit adds the stored bonus to the daily maximum for HorrorManager's day; a maximum
        // of 4 plus a carried bonus of 2 shows limit 6.
        int limitScares = HorrorManager.getMaxJumpscares(horrorDay) + data.bonusJumpscares;
        int limitMessages = HorrorManager.getMaxMessages(horrorDay) + data.bonusMessages;
        int limitBuilds = HorrorManager.getMaxBuilds(horrorDay) + data.bonusBuilds;

        // Schedule index vs fired count: a jumpscare that can never fire again
        // (limit reached) still advances the index — those are the "lost" ones.
        int lostScares = completedScares - data.jumpscareCount;
        String lostInfo = lostScares > 0
                ? "§4LOST: " + lostScares + "§r §7(processed but never fired - limit hit)§r"
                : (lostScares < 0
                        ? "§6Schedule was recreated§r §7(rejoin) - " + (-lostScares) + " fired before current schedule§r"
                        : "§aLOST: 0§r");

        // Full jumpscare schedule with per-event status.
        StringBuilder timings = new StringBuilder();
        // Each timing is tagged: done before the index, NOW or the seconds until it at the index,
        // wait after it. Timings 600, 6000 and 15000 with index 1 at dayTime 5000 print 600[done],
        // 6000[in 50s], 15000[wait].
        if (events != null && !events.jumpscareTimings.isEmpty()) {
            for (int i = 0; i < events.jumpscareTimings.size(); i++) {
                long t = events.jumpscareTimings.get(i);
                if (i > 0) timings.append("§7, ");
                timings.append("§f").append(t);
                if (i < events.jumpscareIndex) {
                    timings.append("§a[done]");
                } else if (i == events.jumpscareIndex) {
                    long until = t - dayTime;
                    timings.append(until <= 0 ? "§c[NOW]" : ("§e[in " + (until / 20) + "s]"));
                } else {
                    timings.append("§7[wait]");
                }
            }
        } else {
            timings.append("§7none");
        }

        long cooldownLeft = getScreamerCooldownRemaining(player, level);
        String cooldownInfo = cooldownLeft > 0 ? "§c" + cooldownLeft + " ticks§r" : "§aready§r";

        String phantomInfo = PhantomPlayerManager.describeActive(player);
        String phantomLine = phantomInfo != null ? "\n§ePhantom:§r §f" + phantomInfo : "";
        String sleepLine = "\n§eSleep tonight:§r " + SleepDenyManager.describeState(player);

        // Solo or multiplayer mode and, in multiplayer, who drives the shared events.
        List<ServerPlayer> realPlayers = MultiplayerUtil.getRealPlayers(level.m_7654_());
        boolean multiplayer = realPlayers.size() > 1;
        UUID sharedOwner = MultiplayerUtil.pickSharedOwner(realPlayers);
        String modeLine;
        if (!multiplayer) {
            modeLine = "\n§eMode:§r §aSOLO§r §7(scares/messages/builds personal, as before)§r";
        } else {
            // isOwner compares against the pickSharedOwner result for the same real-player list
            // that checkRandomEvents uses.
            boolean isOwner = player.m_20148_().equals(sharedOwner);
            modeLine = "\n§eMode:§r §bMULTIPLAYER§r §7(" + realPlayers.size()
                    + " real players)§r"
                    + "\n  §7Scares:§r personal, offset §f+"
                    + MultiplayerUtil.getPersonalScareOffset(player.m_20148_()) + "§r ticks"
                    + "\n  §7Chat/builds:§r shared, owner = §f"
                    + (isOwner ? "YOU" : realPlayers.get(0).m_7755_().getString()) + "§r";
        }

        String nextEventsBlock;
        if (events == null) {
            nextEventsBlock = "\n§6§lNEXT EVENTS§r\n  §7No schedule for this player yet\n";
        } else {
            nextEventsBlock = "\n§6§lNEXT EVENTS§r\n  "
                    + describeNextEvent("Next scare  ", events.jumpscareTimings, events.jumpscareIndex, dayTime)
                    + "\n  "
                    + describeNextEvent("Next build  ", events.buildTimings, events.buildIndex, dayTime)
                    + "\n  "
                    + describeNextEvent("Next message", events.messageTimings, events.messageIndex, dayTime)
                    + "\n";
        }

        // Twenty-six placeholders in order: four for the day header, one for the next-events
        // block, eight for the scare section, five each for messages and builds, and the phantom,
        // sleep and mode lines. A new field needs both a placeholder and an argument at the same
        // position.
        return String.format(
                "§6[Horror Status]§r §8(only for devs)§r\n" +
                        "Day: §e%d§r §7(HorrorManager day: §e%d§r)  DayTime: §e%d§r/24000 §7(%s)§r\n" +
                        "%s\n" +
                        "§6§lJUMPSCARES§r\n" +
                        "  Actually fired: §c%d§r / limit §c%d§r\n" +
                        "  Schedule processed: §7%d/%d§r\n" +
                        "  %s\n" +
                        "  Timings: %s\n" +
                        "  Cooldown: %s\n" +
                        "  %s\n" +
                        "\n§6MESSAGES§r fired §c%d§r/§c%d§r, schedule §7%d/%d§r  |  %s\n" +
                        "§6BUILDS§r fired §c%d§r/§c%d§r, schedule §7%d/%d§r  |  %s%s%s%s",
                currentDay, horrorDay, dayTime, (dayTime < 12000) ? "DAY" : "NIGHT",
                nextEventsBlock,
                data.jumpscareCount, limitScares, completedScares, totalScares, lostInfo, timings.toString(),
                cooldownInfo, nextScareInfo,
                data.messageCount, limitMessages, completedMessages, totalMessages, nextMessageInfo,
                data.buildCount, limitBuilds, completedBuilds, totalBuilds, nextBuildInfo,
                phantomLine, sleepLine, modeLine
        );
    }

    /** One line of the "NEXT EVENTS" block: when the next pending event is due. */
    private static String describeNextEvent(String label, List<Long> timings, int index, long dayTime) {
        // An empty list, an exhausted index, a due entry and a future entry each get their own
        // line. Timings [2000, 9000] with index 1 at dayTime 3000 give tick 9000 in 5m 0s with 1
        // left.
        if (timings.isEmpty()) {
            return "§e" + label + ":§r §7none scheduled today";
        }
        if (index >= timings.size()) {
            return "§e" + label + ":§r §aall done for today";
        }
        long targetTick = timings.get(index);
        long ticksUntil = targetTick - dayTime;
        int remaining = timings.size() - index;

        if (ticksUntil <= 0) {
            // Due but not fired yet => waiting on cooldown or limit.
            return "§e" + label + ":§r §ftick " + targetTick + " §7-> §cdue NOW §7(waiting for cooldown or limit)§r §8[" + remaining + " left]";
        }
        return "§e" + label + ":§r §ftick " + targetTick + " §7-> §cin " + formatDelay(ticksUntil) + "§r §8[" + remaining + " left]";
    }

    /**
     * Game seconds are ticks / 20. With timeSpeedMultiplier above 1, real seconds are ticks / (20
     * × multiplier), so 2400 ticks at 2x print 2m 0s and about 60 s real.
     */
    private static String formatDelay(long ticks) {
        int seconds = (int) (ticks / 20);
        int minutes = seconds / 60;
        int rest = seconds % 60;
        String out = minutes > 0 ? (minutes + "m " + rest + "s") : (rest + "s");
        // With a time multiplier, also show the approximate real-time delay.
        if (timeSpeedMultiplier > 1) {
            int realSeconds = (int) (ticks / (20L * timeSpeedMultiplier));
            out += " §8(~" + realSeconds + "s real at " + timeSpeedMultiplier + "x)";
        }
        return out;
    }

    /**
     * Sends the player a Look behind you line, then spawns a Host13 copy 5 blocks against the look
     * direction at the player's height, facing the player. The copy is shown in that player's list
     * only and handed to LookBehindManager, and a Timer task removes it after 30 seconds if it is
     * still present. The chat line goes out before the try, so it is sent even if the spawn fails.
     */
    private static void triggerLookBehind(ServerPlayer player) {
        Component message = Component.m_237113_("<Host13> §4Look behind you");
        player.m_213846_(message);

        Vec3 playerPos = player.m_20182_();
        Vec3 lookAngle = player.m_20154_();

        // Placed against the look direction: from (0, 64, 0) with look (1, y, 0), the copy goes to
        // (−5, 64, 0). The vertical part of the look is ignored.
        Vec3 behindPos = playerPos.m_82520_(-lookAngle.f_82479_ * 5, 0, -lookAngle.f_82481_ * 5);

        try {
            // An id of its own: the level refuses an entity whose UUID another Host13 already holds.
            GameProfile hostProfile = new GameProfile(UUID.randomUUID(), HOST_NAME);
            hostProfile.getProperties().clear();
            SkinUtil.applySkinToProfile(hostProfile, "host13");

            // This local hostPlayer hides the static field, so the copy never becomes the
            // scheduled Host13 and the Host13 counters ignore it.
            ServerPlayer hostPlayer = new ServerPlayer(player.m_20194_(), player.m_284548_(), hostProfile);

            Connection fakeConnection = new Connection(PacketFlow.CLIENTBOUND);
            hostPlayer.f_8906_ = new ServerGamePacketListenerImpl(player.m_20194_(), fakeConnection, hostPlayer);

            hostPlayer.m_6034_(behindPos.f_82479_, playerPos.f_82480_, behindPos.f_82481_);

            // Same yaw formula as spawnHost: a copy at (−5, 64, 0) gets direction (1, 0, 0),
            // atan2(0, 1) = 0°, and minus 90 gives −90°.
            Vec3 direction = playerPos.m_82546_(behindPos).m_82541_();
            float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0f;
            hostPlayer.m_146922_(yaw);
            hostPlayer.m_5616_(yaw);
            hostPlayer.m_5618_(yaw);

            player.m_284548_().m_7967_(hostPlayer);

            ClientboundPlayerInfoUpdatePacket addPacket = new ClientboundPlayerInfoUpdatePacket(
                            ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                            hostPlayer
                    );
            // The add packet goes only to this player, and so does the later remove packet.
            player.f_8906_.m_9829_(addPacket);

            LookBehindManager.startLookBehind(player, behindPos, hostPlayer);

            // After 30 seconds the server thread discards the copy if it is still present.
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    player.m_20194_().execute(() -> {
                        // Skipped when m_213877_() already reports the copy removed, so a copy
                        // removed earlier gets no second discard and no remove packet.
                        if (!hostPlayer.m_213877_()) {
                            hostPlayer.m_146870_();
                            // The copy leaves the player's list, where the add packet put it.
                            player.f_8906_.m_9829_(new ClientboundPlayerInfoRemovePacket(List.of(hostPlayer.m_20148_())));
                        }
                    });
                }
            }, 30000);

            System.out.println("[Unknown Host] Host13 spawned behind " + player.m_7755_().getString());

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Host13 behind player:");
            e.printStackTrace();
        }
    }

    /**
     * Places a named template from the unknownhost namespace on the WORLD_SURFACE heightmap, at
     * distance 70 + 20 × m_188500_() from the player. It uses a random rotation and no mirror,
     * then registers the build with BuildingBlockTracker; host11house also goes to Host11Manager.
     * A missing template or any exception is printed, and nothing is registered.
     */
    private static void spawnStructureNearPlayer(ServerPlayer player, String structureName) {
        try {
            ServerLevel level = player.m_284548_();
            RandomSource random = level.f_46441_;

            // An angle of 0 with distance 80 gives offset (80, 0), and an angle of π/2 gives (0,
            // 80) after the (int) casts, which truncate toward zero.
            double angle = random.m_188500_() * 2 * Math.PI;
            double distance = 70 + random.m_188500_() * 20;

            BlockPos playerPos = player.m_20183_();
            int offsetX = (int)(Math.cos(angle) * distance);
            int offsetZ = (int)(Math.sin(angle) * distance);

            BlockPos spawnPos = playerPos.m_7918_(offsetX, 0, offsetZ);
            // The surface height at the offset column replaces the player's Y, since m_7918_ added
            // 0 on Y.
            BlockPos surfacePos = level.m_5452_(
                            Heightmap.Types.WORLD_SURFACE,
                            spawnPos
                    );

            // These three templates are raised 50 blocks above the surface.
            if ("build101".equals(structureName) || "build606".equals(structureName) || "build505".equals(structureName)) {
                surfacePos = surfacePos.m_6630_(50);
                System.out.println("[Unknown Host] Structure '" + structureName + "' will spawn at +50 blocks height");
            }

            ResourceLocation structureLocation =
                            new ResourceLocation("unknownhost", structureName);

            StructureTemplateManager templateManager =
                            level.m_215082_();

            Optional<StructureTemplate> templateOpt =
                            templateManager.m_230407_(structureLocation);

            if (templateOpt.isPresent()) {
                StructureTemplate template = templateOpt.get();

                // Uses rotation from Rotation.m_221990_(random), Mirror.NONE and m_74392_(false);
                // the template is placed with surfacePos as both position arguments and flag 2.
                StructurePlaceSettings settings =
                        new StructurePlaceSettings()
                                .m_74379_(Rotation.m_221990_(random))
                                .m_74377_(Mirror.NONE)
                                .m_74392_(false);

                template.m_230328_(
                                level,
                                surfacePos,
                                surfacePos,
                                settings,
                                random,
                                2
                        );

                System.out.println("[Unknown Host] Structure '" + structureName + "' spawned at " +
                                surfacePos + " (distance: " + (int)distance + " blocks from player)");

                // Registered with BuildingBlockTracker at surfacePos with 20, but only after the
                // template was found and placed.
                BuildingBlockTracker.registerBuilding(level, surfacePos, 20);

                if ("host11house".equals(structureName)) {
                    // The id is nameUUIDFromBytes of the toString of m_46472_().m_135782_(), which
                    // gives the same id on every call for that level. When the hash of m_135815_()
                    // is 0, a random UUID is used instead.
                    UUID worldUUID = level.m_46472_().m_135782_().m_135815_().hashCode() != 0 ?
                                    UUID.nameUUIDFromBytes(level.m_46472_().m_135782_().toString().getBytes()) :
                                    UUID.randomUUID();

                    System.out.println("[Unknown Host] Registering host11 house with worldUUID: " + worldUUID);
                    Host11Manager.registerHost11House(worldUUID, surfacePos);
                }

            } else {
                System.err.println("[Unknown Host] Structure '" + structureName + "' not found!");
            }

        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning structure:");
            e.printStackTrace();
        }
    }
}
