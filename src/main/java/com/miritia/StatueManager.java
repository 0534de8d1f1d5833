/*
 * Runs a per-player statue event on the server. startStatue spawns one StatueEntity on ground 45
 * to 80 blocks away, facing the player, and records it in a static map keyed by player UUID. It
 * then sends fake night and plays a sound. tick must be called for each player to advance the
 * event counter and resend fake night. stop and onLogout remove the entry and call m_146870_ on
 * the statue when m_213877_ is false. Only stop restores real time.
 */
package com.miritia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StatueManager {

    /**
     * These are passed as the minimum and maximum range to AnomalyManager.findGroundPosition.
     */
    private static final double MIN_DISTANCE = 45.0D;
    private static final double MAX_DISTANCE = 80.0D;
    /**
     * 20 * 45 = 900 tick calls, which is longer than StatueEntity's 800-tick lifetime. The > check
     * ends the event on the 901st call.
     */
    private static final int MAX_EVENT_TICKS = 20 * 45;

    /**
     * An entry means an event is running for that player. Only stop and onLogout remove entries.
     */
    private static final Map<UUID, StatueData> active = new HashMap<>();

    private StatueManager() {
    }

    private static final class StatueData {
        final StatueEntity statue;
        /**
         * Counted by tick(player) calls, separately from the statue's own lifeTicks.
         */
        int ticksElapsed = 0;

        StatueData(StatueEntity statue) {
            this.statue = statue;
        }
    }

    public static boolean startStatue(ServerPlayer player) {
        ServerLevel level = player.m_284548_();

        // Only one event per player at a time.
        if (active.containsKey(player.m_20148_())) {
            return false;
        }

        // The player's box is grown by 160 in every direction. Any statue found in it blocks the
        // start, even one that belongs to another player's event.
        AABB nearby = player.m_20191_().m_82400_(160.0D);
        List<StatueEntity> existing = level.m_45976_(StatueEntity.class, nearby);
        if (!existing.isEmpty()) {
            ModLog.info("Statue skipped: one is already standing nearby");
            return false;
        }

        Vec3 position = AnomalyManager.findGroundPosition(level, player, MIN_DISTANCE, MAX_DISTANCE);
        if (position == null) {
            return false;
        }

        StatueEntity statue = ModEntities.STATUE.get().m_20615_(level);
        if (statue == null) {
            return false;
        }

        statue.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);

        // This is the same atan2(dx, dz) formula the entity uses, so the statue starts out already
        // facing the player. The yaw is also copied into f_19859_.
        float yaw = (float) Math.toDegrees(Math.atan2(
                player.m_20185_() - position.f_82479_,
                player.m_20189_() - position.f_82481_
        ));
        statue.m_146922_(yaw);
        statue.f_19859_ = yaw;

        // The map entry, fake night and sound happen only after the spawn succeeds, so every
        // earlier return leaves no state behind.
        if (!level.m_7967_(statue)) {
            return false;
        }

        active.put(player.m_20148_(), new StatueData(statue));
        FakeNightUtil.sendFakeNight(player);

        player.m_6330_(
                SoundEvents.f_12090_,
                SoundSource.AMBIENT,
                1.2f,
                0.16f
        );

        ModLog.info("Statue spawned for " + player.m_7755_().getString()
                + " at " + (int) position.f_82479_ + " " + (int) position.f_82480_ + " " + (int) position.f_82481_);

        return true;
    }

    public static void tick(ServerPlayer player) {
        StatueData data = active.get(player.m_20148_());
        if (data == null) {
            return;
        }

        data.ticksElapsed++;

        // If m_213877_ is true, for example after the statue's own lifetime check, the event ends
        // on this tick.
        boolean gone = data.statue == null || data.statue.m_213877_();

        if (gone || data.ticksElapsed > MAX_EVENT_TICKS) {
            stop(player);
            return;
        }

        // Fake night is resent on every tick while the event runs.
        FakeNightUtil.sendFakeNight(player);
    }

    public static void stop(ServerPlayer player) {
        // The entry is removed first, so calling stop again, or calling it after onLogout, returns
        // without doing anything.
        StatueData data = active.remove(player.m_20148_());
        if (data == null) {
            return;
        }

        if (data.statue != null && !data.statue.m_213877_()) {
            data.statue.m_146870_();
        }

        FakeNightUtil.sendRealTime(player);
        ModLog.info("Statue event ended for " + player.m_7755_().getString());
    }

    public static boolean isActive(UUID playerUUID) {
        return active.containsKey(playerUUID);
    }

    /**
     * Unlike stop, this neither sends real time nor logs; it only clears the entry and the statue.
     */
    public static void onLogout(ServerPlayer player) {
        StatueData data = active.remove(player.m_20148_());
        if (data != null && data.statue != null && !data.statue.m_213877_()) {
            data.statue.m_146870_();
        }
    }
}
