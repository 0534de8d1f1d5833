package com.miritia;

import com.miritia.network.AnomalyFlashPacket;
import com.miritia.network.ModPackets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Starts a short flash for one player. It finds one to three ground spots around them, sends them
 * with a random duration and an intensity in one AnomalyFlashPacket, then schedules a sound a few
 * ticks later. A default call has a 30 percent chance of scheduling one closer follow-up, and that
 * follow-up cannot schedule another. A static per-player map, kept only in memory, records whether
 * flashes use the lower intensity.
 */
public class FlashframeManager {
    private static final int MIN_FLASH_TICKS = 2;
    private static final int MAX_FLASH_TICKS = 4;
    private static final int MIN_THUNDER_DELAY = 6;
    private static final int MAX_THUNDER_DELAY = 12;
    private static final float SECOND_FLASH_CHANCE = 0.30F;
    private static final float REDUCED_INTENSITY = 0.30F;

    /**
     * A missing entry means full intensity. No code here removes entries, so a choice lasts until
     * it is toggled again or the process ends.
     */
    private static final Map<UUID, Boolean> reducedFlash = new HashMap<>();

    private FlashframeManager() {
    }

    public static boolean startFlashframe(ServerPlayer player) {
        // The default ring is 18 to 34 blocks from the player, with a follow-up allowed.
        return startFlashframe(player, 18.0, 34.0, true);
    }

    public static boolean startFlashframe(ServerPlayer player, double minDistance, double maxDistance, boolean allowFollowUp) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;

        List<AnomalyFlashPacket.Figure> figures = buildFigures(level, player, minDistance, maxDistance);
        // When every ground search failed, nothing is sent or scheduled, and false tells the
        // caller that no flash happened.
        if (figures.isEmpty()) {
            return false;
        }

        // nextInt(3) gives 0 to 2, so the flash lasts 2 to 4 ticks. The same pattern below gives a
        // delay of 6 to 12 ticks before the sound.
        int flashTicks = MIN_FLASH_TICKS + random.m_188503_(MAX_FLASH_TICKS - MIN_FLASH_TICKS + 1);
        float intensity = isReduced(player.m_20148_()) ? REDUCED_INTENSITY : 1.0F;

        ModPackets.sendToPlayer(new AnomalyFlashPacket(flashTicks, intensity, figures), player);

        int thunderDelay = MIN_THUNDER_DELAY + random.m_188503_(MAX_THUNDER_DELAY - MIN_THUNDER_DELAY + 1);
        HostServerHandler.runLater(level.m_7654_(), thunderDelay, () -> {
            // The lambda keeps the player object it was given, so a player removed before the
            // delay ends is skipped.
            if (player.m_213877_()) {
                return;
            }
            // The pitch is 0.42 plus up to 0.16, so it falls between 0.42 and 0.58.
            player.m_6330_(SoundEvents.f_12090_, SoundSource.WEATHER,
                    1.7F, 0.42F + level.f_46441_.m_188501_() * 0.16F);
        });

        ModLog.info("Flashframe fired for " + player.m_7755_().getString()
                + " (" + figures.size() + " figures, " + flashTicks + " ticks)");

        // The follow-up passes allowFollowUp as false and uses a ring of 5 to 11 blocks. It is
        // scheduled 2400 to 5999 ticks later.
        if (allowFollowUp && random.m_188501_() < SECOND_FLASH_CHANCE) {
            int delay = 2400 + random.m_188503_(3600);
            HostServerHandler.runLater(level.m_7654_(), delay, () -> {
                if (player.m_213877_()) {
                    return;
                }
                startFlashframe(player, 5.0, 11.0, false);
            });
        }
        return true;
    }

    private static List<AnomalyFlashPacket.Figure> buildFigures(ServerLevel level, ServerPlayer player,
                                                               double minDistance, double maxDistance) {
        RandomSource random = level.f_46441_;
        List<AnomalyFlashPacket.Figure> figures = new ArrayList<>();
        // Makes one to three tries. A failed search is skipped, not retried, so the list may be
        // shorter than count or empty.
        int count = 1 + random.m_188503_(3);
        for (int index = 0; index < count; index++) {
            Vec3 position = AnomalyManager.findGroundPosition(level, player, minDistance, maxDistance);
            if (position == null) {
                continue;
            }
            // Heights are split as follows: 60 percent between 2.1 and 2.5, 30 percent between 3.2
            // and 4.0, and 10 percent between 6.0 and 9.0.
            float roll = random.m_188501_();
            float height;
            if (roll < 0.60F) {
                height = 2.1F + random.m_188501_() * 0.4F;
            } else if (roll < 0.90F) {
                height = 3.2F + random.m_188501_() * 0.8F;
            } else {
                height = 6.0F + random.m_188501_() * 3.0F;
            }
            figures.add(new AnomalyFlashPacket.Figure(position.f_82479_, position.f_82480_, position.f_82481_,
                    height));
        }
        return figures;
    }

    public static boolean toggleReducedFlash(UUID playerUUID) {
        // Flipping a missing entry stores true, so a player's first toggle switches them to the
        // lower intensity.
        boolean next = !isReduced(playerUUID);
        reducedFlash.put(playerUUID, next);
        return next;
    }

    public static boolean isReduced(UUID playerUUID) {
        return reducedFlash.getOrDefault(playerUUID, false);
    }
}
