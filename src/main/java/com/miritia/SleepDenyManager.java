package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the "sleep denied" punishment:
 *
 *   1) The deny chance scales by night count. Nights are counted in whole
 *      Minecraft days (increments of 24000 world ticks). Before night 4 the
 *      deny chance is 50%; from night 4 onward sleep is ALWAYS denied.
 *   2) When sleep is denied, the player is kicked out of the bed ~2 seconds
 *      later (damage + sound).
 *   3) At most ONE scare per denied night (repeated kicks keep happening,
 *      but only the first kick triggers a scare), delivered 10-30 seconds
 *      AFTER the kick.
 *
 * The night is rolled and locked the first time the player tries to sleep;
 * they cannot reroll by waking up and retrying.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SleepDenyManager {

    /** Deny chance on nights before ALWAYS_DENY_FROM_NIGHT. */
    private static final float DENY_CHANCE_EARLY = 0.5F;
    /** From this night onward, sleep is ALWAYS denied. */
    private static final int ALWAYS_DENY_FROM_NIGHT = 4;

    /** 2 seconds after entering the bed before being kicked out. */
    private static final int KICK_DELAY_TICKS = 40;
    /** Damage dealt when kicked out (1 heart). */
    private static final float KICK_DAMAGE = 2.0F;
    /** Players at or below this health are not damaged. */
    private static final float MIN_HEALTH_TO_DAMAGE = 5.0F;

    /** Per-player decision locks: which night the decision was made for. */
    private static final Map<UUID, Long> decidedNight = new HashMap<>();
    /**
     * Read together with decidedNight: an entry here counts only while that player's decidedNight
     * equals the current night, and both maps are always written together.
     */
    private static final Map<UUID, Boolean> denyTonight = new HashMap<>();

    /** Players who already received their one scare for a given night. */
    private static final Map<UUID, Long> scaredOnNight = new HashMap<>();

    /** Chance that sleep is denied on the given (0-based) night. */
    private static float getDenyChance(long night) {
        // The night index is 0-based, so nights 0 to 3 get 0.5 and night 4 onward gets 1.0. For
        // example, night 3 gives 50% and night 4 gives 100%.
        return night >= ALWAYS_DENY_FROM_NIGHT ? 1.0F : DENY_CHANCE_EARLY;
    }

    /** Pending kick tasks: kick delay countdown + scare delay
     *  (-1 = this kick was not the player's first of that night). */
    private static final Map<UUID, KickTask> pendingKicks = new HashMap<>();

    /**
     * Lifecycle: ticksRemaining counts down while kicked is false. After the kick, scareDelay
     * counts down instead. The task is removed when the scare fires, or straight after the kick
     * when scareDelay is negative.
     */
    private static class KickTask {
        int ticksRemaining;
        int scareDelay; // ticks: 10-30s after the kick; -1 = no scare this night
        boolean kicked;

        KickTask(int ticksRemaining, int scareDelay) {
            this.ticksRemaining = ticksRemaining;
            this.scareDelay = scareDelay;
        }
    }

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        // Only server-side players are handled, so every map here is keyed by server players only.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only act when no result has been set for this sleep attempt.
        if (event.getResultStatus() != null) return;

        ServerLevel level = player.m_284548_();
        // Integer division of the world tick value by 24000. For example, 100000 / 24000 = 4,
        // which is already an always-deny night.
        long night = level.m_46468_() / 24000L;
        UUID uuid = player.m_20148_();

        // Roll the deny chance once per night per player.
        Long decided = decidedNight.get(uuid);
        // night is a primitive long, so decided is unboxed and compared by value, not by
        // reference.
        if (decided == null || decided != night) {
            RandomSource random = level.f_46441_;
            float chance = getDenyChance(night);
            boolean deny = random.m_188501_() < chance;
            decidedNight.put(uuid, night);
            denyTonight.put(uuid, deny);
            ModLog.info(String.format("Sleep decision for %s on night %d: %s (deny chance %.0f%%)",
                    player.m_7755_().getString(), night, deny ? "DENIED" : "allowed", chance * 100F));
        }

        // A missing entry gives null, which is treated as allowed.
        if (Boolean.TRUE.equals(denyTonight.get(uuid))) {
            Long lastScared = scaredOnNight.get(uuid);
            // The scare delay is 200 ticks plus a random roll. For example, a roll of 100 gives
            // 300 ticks, which is 15 s at 20 ticks per second.
            boolean alreadyScared = lastScared != null && lastScared == night;
            // ONE scare per player per night: later kicks still happen,
            // but only the first kick of that night triggers the scare.
            int scareDelay = alreadyScared ? -1 : 200 + level.f_46441_.m_188503_(400); // 10-30 s
            // The night's scare is marked as used when the kick is scheduled, not when the scare
            // is delivered. Waking before the kick still uses up that night's scare.
            if (!alreadyScared) scaredOnNight.put(uuid, night);
            // This replaces any task already pending for the player; a scare still counting down
            // after an earlier kick goes on in the new task.
            KickTask previous = pendingKicks.get(uuid);
            if (previous != null && previous.kicked) scareDelay = previous.scareDelay;
            pendingKicks.put(uuid, new KickTask(KICK_DELAY_TICKS, scareDelay));
        }
    }

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Waking up before the kick cancels it; after the kick the task
        // stays so the scare countdown can continue.
        KickTask task = pendingKicks.get(player.m_20148_());
        if (task != null && !task.kicked) {
            pendingKicks.remove(player.m_20148_());
        }
    }

    /**
     * Expects one call per server tick per player. Every delay in this class is counted in these
     * calls.
     */
    public static void tick(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        KickTask task = pendingKicks.get(uuid);
        if (task == null) return;

        if (!task.kicked) {
            // Abandon the kick if the player is no longer in sleep mode
            if (!player.m_5803_()) {
                pendingKicks.remove(uuid);
                return;
            }
            // Starting from 40, the kick happens on the 40th call after entering the bed.
            task.ticksRemaining--;
            if (task.ticksRemaining <= 0) {
                kickOutOfBed(player);
                task.kicked = true;
                // The scare happens after the kick: continue counting on the
                // delay.
            }
            return;
        }

        // A negative scareDelay marks a repeat kick for the night, so the task is dropped right
        // after the kick and no scare follows.
        if (task.scareDelay < 0) {
            pendingKicks.remove(uuid);
            return;
        }
        task.scareDelay--;
        // The scare fires on the call that brings the delay to 0, which is scareDelay calls after
        // the kick.
        if (task.scareDelay <= 0) {
            // The task is removed before the scare runs, so an exception thrown by the scare
            // cannot leave the task to fire again.
            pendingKicks.remove(uuid);
            triggerNightScare(player);
        }
    }

    private static void kickOutOfBed(ServerPlayer player) {
        ServerLevel level = player.m_284548_();

        // Only damage players above the minimum health.
        if (player.m_21223_() > MIN_HEALTH_TO_DAMAGE) {
            // The health check is strict: a player at exactly 5.0 takes no damage, and a player at
            // 6.0 drops to 4.0.
            player.m_6469_(player.m_269291_().m_269264_(), KICK_DAMAGE);
        }

        // Wake the player and play the kick sound.
        player.m_5796_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12316_, SoundSource.MASTER, 1.0F, 0.6F);

        ModLog.info("Sleep denied: kicked " + player.m_7755_().getString() + " out of bed");
    }

    private static void triggerNightScare(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Four outcomes: 0, 1 and 2 have their own cases, and any other value falls through to
        // default.
        int roll = level.f_46441_.m_188503_(4);
        switch (roll) {
            case 0 -> {
                PhantomPlayerManager.SpawnResult result =
                        PhantomPlayerManager.startPhantomPlayer(player);
                ModLog.info("Sleep-deny scare: phantom_player - " + result.message());
                // If the phantom spawn fails, a jumpscare is used instead, so the night's scare
                // still happens.
                if (!result.success()) {
                    HostServerHandler.triggerJumpscareForPlayer(player, "asset1");
                }
            }
            case 1 -> {
                StandingHostManager.startStandingHost(player);
                ModLog.info("Sleep-deny scare: standing");
            }
            case 2 -> {
                HostServerHandler.triggerLookBehindForPlayer(player);
                ModLog.info("Sleep-deny scare: asset3 (look behind)");
            }
            default -> {
                HostServerHandler.triggerJumpscareForPlayer(player, "asset2");
                ModLog.info("Sleep-deny scare: asset2");
            }
        }
    }

    // ===== Sleep controls =====

    /** Forces tonight's decision to "deny". */
    public static String forceDenyTonight(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        long night = level.m_46468_() / 24000L;
        // Locking the current night means the next bed entry skips the roll. scaredOnNight is left
        // untouched, so a scare follows only if none was scheduled yet tonight.
        decidedNight.put(player.m_20148_(), night);
        denyTonight.put(player.m_20148_(), true);
        return "Sleep is now DENIED for night " + night + ". Try sleeping in a bed.";
    }

    /** Forces tonight's decision to "allow" and cancels any pending kick. */
    public static String forceAllowTonight(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        long night = level.m_46468_() / 24000L;
        decidedNight.put(player.m_20148_(), night);
        denyTonight.put(player.m_20148_(), false);
        // This also drops a task that has already kicked and is only counting down to its scare.
        pendingKicks.remove(player.m_20148_());
        return "Sleep allowed for night " + night + ".";
    }

    /** One-line description of the player's sleep state. */
    public static String describeState(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        Long decided = decidedNight.get(uuid);
        long night = player.m_284548_().m_46468_() / 24000L;
        String chanceInfo = String.format("§7[night %d, deny chance %.0f%%]",
                night, getDenyChance(night) * 100F);
        // A decision left over from an earlier night is reported as undecided.
        if (decided == null || decided != night) {
            return "§7not decided yet (rolls when you enter a bed) " + chanceInfo;
        }
        return (Boolean.TRUE.equals(denyTonight.get(uuid))
                ? "§cDENIED §7(will be kicked out of bed) "
                : "§aallowed ")
                + chanceInfo;
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // All per-player state is cleared here, so a player who rejoins on the same night is
        // rolled again.
        UUID uuid = event.getEntity().m_20148_();
        pendingKicks.remove(uuid);
        decidedNight.remove(uuid);
        denyTonight.remove(uuid);
        scaredOnNight.remove(uuid);
    }
}
