/*
 * Runs a per-player giant head event: startGiantHead places a GiantHeadEntity high above a random
 * point on a ring around the player, signals the client with GiantHeadPacket(true) and fakes
 * midnight with a time packet. tick must be called per player to count down and repeat the fake
 * time; stop or onLogout end it. The static active map, keyed by player UUID, allows one head per
 * player.
 */
package com.miritia;

import com.miritia.network.GiantHeadPacket;
import com.miritia.network.ModPackets;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

public class GiantHeadManager {
    /**
     * Durations are in ticks; 300–500 is 15–25 seconds.
     */
    private static final int MIN_DURATION = 300; // 15s
    private static final int MAX_DURATION = 500; // 25s
    private static final double MIN_DISTANCE = 62.0;
    private static final double MAX_DISTANCE = 88.0;
    private static final double MIN_HEIGHT = 38.0;
    private static final double MAX_HEIGHT = 58.0;
    private static final float MIN_SCALE = 60.0F;
    private static final float MAX_SCALE = 80.0F;
    private static final long FAKE_DAY_TIME = 18000L; // midnight

    private static final Map<UUID, HeadData> active = new HashMap<>();

    private static final class HeadData {
        int ticksRemaining;
        final GiantHeadEntity head;

        HeadData(int ticks, GiantHeadEntity head) {
            this.ticksRemaining = ticks;
            this.head = head;
        }
    }

    private GiantHeadManager() {}

    /**
     * Returns false with no side effects if a head is already running, the entity cannot be
     * created or the level refuses it; tracking, packet, fake night and sound follow only a
     * successful add.
     */
    public static boolean startGiantHead(ServerPlayer player) {
        if (active.containsKey(player.m_20148_())) return false;

        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;

        double angle = random.m_188500_() * Math.PI * 2.0;
        double distance = MIN_DISTANCE + random.m_188500_() * (MAX_DISTANCE - MIN_DISTANCE);
        double height = MIN_HEIGHT + random.m_188500_() * (MAX_HEIGHT - MIN_HEIGHT);

        // Angle 0, distance 62 and height 38 put the head at (x + 62, y + 38, z); cos and sin
        // share one angle, so the horizontal distance stays between 62 and 88.
        Vec3 headPos = new Vec3(
                player.m_20185_() + Math.cos(angle) * distance,
                player.m_20186_() + height,
                player.m_20189_() + Math.sin(angle) * distance);

        GiantHeadEntity head = ModEntities.GIANT_HEAD.get().m_20615_(level);
        if (head == null) return false;

        float scale = MIN_SCALE + random.m_188501_() * (MAX_SCALE - MIN_SCALE);
        head.setHeadScale(scale);
        head.m_6034_(headPos.f_82479_, headPos.f_82480_, headPos.f_82481_);
        head.snapToPlayer(player);
        if (!level.m_7967_(head)) return false;

        // The bound 500 - 300 + 1 = 201 makes both ends reachable, so duration is 300 to 500
        // ticks, always below the entity's own 900-tick limit.
        int duration = MIN_DURATION + random.m_188503_(MAX_DURATION - MIN_DURATION + 1);
        active.put(player.m_20148_(), new HeadData(duration, head));

        ModPackets.sendToPlayer(new GiantHeadPacket(true), player);
        sendFakeNight(player);
        player.m_6330_(SoundEvents.f_12090_, SoundSource.MASTER, 4.0F, 0.1F);
        ModLog.info("Giant Host12 head started for " + player.m_7755_().getString()
                + " at " + (int) headPos.f_82479_ + " " + (int) headPos.f_82480_ + " " + (int) headPos.f_82481_
                + " scale " + String.format("%.0f", scale)
                + " (" + (int) distance + " blocks away) for " + (duration / 20) + "s");
        return true;
    }

    /**
     * One call is one tick of countdown; a head that was removed on its own also ends the event
     * through stop.
     */
    public static void tick(ServerPlayer player) {
        HeadData data = active.get(player.m_20148_());
        if (data == null) return;

        data.ticksRemaining--;
        if (data.ticksRemaining <= 0 || data.head == null || data.head.m_213877_()) {
            stop(player);
            return;
        }

        sendFakeNight(player);
    }

    /**
     * Removing the entry first makes repeated calls no-ops; stop then discards any remaining head,
     * ends the client effect and restores the real clock.
     */
    public static void stop(ServerPlayer player) {
        HeadData data = active.remove(player.m_20148_());
        if (data == null) return;

        if (data.head != null && !data.head.m_213877_()) data.head.m_146870_();
        ModPackets.sendToPlayer(new GiantHeadPacket(false), player);
        sendRealTime(player);
        ModLog.info("Giant Host12 head ended for " + player.m_7755_().getString());
    }

    public static boolean isActive(UUID playerUUID) {
        return active.containsKey(playerUUID);
    }

    private static void sendFakeNight(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The last argument is false here, while sendRealTime passes the level's game-rule value.
        player.f_8906_.m_9829_(new ClientboundSetTimePacket(level.m_46467_(), FAKE_DAY_TIME, false));
    }

    private static void sendRealTime(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        player.f_8906_.m_9829_(new ClientboundSetTimePacket(
                level.m_46467_(),
                level.m_46468_(),
                level.m_46469_().m_46207_(GameRules.f_46140_)));
    }

    /**
     * Same cleanup as stop but sends no packets and no time reset.
     */
    public static void onLogout(ServerPlayer player) {
        HeadData data = active.remove(player.m_20148_());
        if (data != null && data.head != null && !data.head.m_213877_()) {
            data.head.m_146870_();
        }
    }
}
