package com.miritia;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

public final class FakeNightUtil {
    /**
     * Only the target client sees this time; the server clock is unchanged.
     */
    private static final long FAKE_DAY_TIME = 18000L;

    private FakeNightUtil() {
    }

    public static void sendFakeNight(ServerPlayer player) {
        // With no connection, nothing is sent.
        if (player.f_8906_ == null) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // Passing false stops the client from advancing the day itself. The server's own time
        // update every 20 ticks overwrites it, so callers send it again every tick until
        // sendRealTime is called.
        player.f_8906_.m_9829_(new ClientboundSetTimePacket(level.m_46467_(), FAKE_DAY_TIME, false));
    }

    public static void sendRealTime(ServerPlayer player) {
        if (player.f_8906_ == null) {
            return;
        }
        ServerLevel level = player.m_284548_();
        // Restores the real day time and the game rule flag, so the client's clock resumes
        // normally.
        player.f_8906_.m_9829_(new ClientboundSetTimePacket(
                level.m_46467_(),
                level.m_46468_(),
                level.m_46469_().m_46207_(GameRules.f_46140_)
        ));
    }
}
