/*
 * Maps a per-player day count from HorrorManager to a target moon phase and shifts a level's day
 * time so that phase shows. updateMoonPhaseForPlayer records the day last seen per player UUID
 * and, when it changes, queues a phase per level in pendingPhaseChanges. applyPendingPhaseChanges
 * then hands each queued entry to setMoonPhase and empties the queue. The phase is the whole-day
 * number modulo 8, and the shift adds whole days so the time within the day is kept.
 */
package com.miritia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MoonPhaseController {

    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 100;

    /**
     * Day last handled per player; a phase is scheduled only when this is absent or differs from
     * the current day.
     */
    private static final Map<UUID, Integer> lastKnownDay = new HashMap<>();
    private static final Map<UUID, Integer> targetPhase = new HashMap<>();
    /**
     * One queued phase per level, so when several players share a level the last one scheduled
     * wins.
     */
    private static final Map<ServerLevel, Integer> pendingPhaseChanges = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Disabled: the vanilla moon phase is used
    }

    private static void updateMoonPhaseForPlayer(ServerLevel level, ServerPlayer player) {
        HorrorManager manager = HorrorManager.get(level);
        int currentDay = manager.getCurrentDay(player.m_20148_());
        Integer lastDay = lastKnownDay.get(player.m_20148_());

        if (lastDay != null && lastDay == currentDay) {
            maintainMoonPhase(level, player);
            return;
        }

        lastKnownDay.put(player.m_20148_(), currentDay);

        int newTargetPhase;
        // Day 1 or less gives phase 0, days 2 to 4 give their own number, and every later day
        // gives 5; day 7 yields 5.
        if (currentDay <= 1) {
            newTargetPhase = 0;
        } else if (currentDay == 2) {
            newTargetPhase = 2;
        } else if (currentDay == 3) {
            newTargetPhase = 3;
        } else if (currentDay == 4) {
            newTargetPhase = 4;
        } else {
            newTargetPhase = 5;
        }

        targetPhase.put(player.m_20148_(), newTargetPhase);
        pendingPhaseChanges.put(level, newTargetPhase);

        System.out.println("[Unknown Host] Scheduled moon phase " + newTargetPhase + " for day " + currentDay);
    }

    private static void maintainMoonPhase(ServerLevel level, ServerPlayer player) {
        // Disabled - no phase maintenance needed
    }

    private static void applyPendingPhaseChanges() {
        for (Map.Entry<ServerLevel, Integer> entry : pendingPhaseChanges.entrySet()) {
            ServerLevel level = entry.getKey();
            int targetPhase = entry.getValue();
            setMoonPhase(level, targetPhase);
        }
        pendingPhaseChanges.clear();
    }

    private static void setMoonPhase(ServerLevel level, int targetPhase) {
        long currentDayTime = level.m_46468_();
        long timeInDay = currentDayTime % 24000L;
        long currentDayNumber = currentDayTime / 24000L;
        int currentPhase = (int)(currentDayNumber % 8L);

        if (currentPhase == targetPhase) {
            return;
        }

        // Shifts forward only, wrapping by 8: at day time 50000 the day is 2 and the phase 2, so
        // target 0 gives -2, then 6, new day 8 and day time 194000, keeping the 2000 ticks into
        // the day.
        int phaseDiff = targetPhase - currentPhase;
        if (phaseDiff < 0) {
            phaseDiff += 8;
        }

        long newDayNumber = currentDayNumber + phaseDiff;
        long newDayTime = (newDayNumber * 24000L) + timeInDay;

        level.m_8615_(newDayTime);

        System.out.println("[Unknown Host] Adjusted dayTime from " + currentDayTime +
                " to " + newDayTime + " (phase " + currentPhase + " -> " + targetPhase + ")");
    }
}
