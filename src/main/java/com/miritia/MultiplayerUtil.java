package com.miritia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Helpers for telling real players apart from the bot players and for
 * multiplayer checks based on the real player count.
 */
public final class MultiplayerUtil {

    /** Known bot UUIDs. */
    private static final Set<UUID> FAKE_UUIDS = Set.of(
            SkinUtil.HOST13_UUID,
            SkinUtil.HOST12_UUID,
            SkinUtil.HOST11_UUID
    );

    /** Known bot names. */
    private static final Set<String> FAKE_NAMES = Set.of("Host11", "Host12", "Host13");

    private MultiplayerUtil() {}

    public static boolean isRealPlayer(ServerPlayer player) {
        // A bot is excluded if either its UUID or its profile name matches.
        if (player == null || player.m_213877_()) return false;
        if (FAKE_UUIDS.contains(player.m_20148_())) return false;
        String name = player.m_36316_().getName();
        if (FAKE_NAMES.contains(name)) return false;
        return true;
    }

    /** Returns all real players on the server, sorted by UUID for consistency. */
    public static List<ServerPlayer> getRealPlayers(MinecraftServer server) {
        List<ServerPlayer> result = new ArrayList<>();
        // A null server yields an empty list, so the count is 0 and isMultiplayer is false.
        if (server == null) return result;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (isRealPlayer(p)) result.add(p);
        }
        // Sorting by UUID makes the order, and so pickSharedOwner's choice, independent of the
        // server's list order.
        result.sort(Comparator.comparing(Entity::m_20148_));
        return result;
    }

    public static int getRealPlayerCount(MinecraftServer server) {
        return getRealPlayers(server).size();
    }

    /** True only when at least 2 real players are present. */
    public static boolean isMultiplayer(MinecraftServer server) {
        return getRealPlayerCount(server) > 1;
    }

    /** Returns the first real player's UUID as the shared owner, or null if there is none. */
    public static UUID pickSharedOwner(List<ServerPlayer> realPlayers) {
        return realPlayers.isEmpty() ? null : realPlayers.get(0).m_20148_();
    }

    /**
     * Derives a personal scare-timer offset for a player so different players
     * experience the shared events at different in-game moments.
     * Value is in ticks: one of 0, 40, 80, 120, 160 or 200.
     */
    public static long getPersonalScareOffset(UUID playerUUID) {
        // The same UUID always gets the same offset. Example: hashCode 13 gives 13 % 6 = 1, so 40
        // ticks.
        int h = Math.abs(playerUUID.hashCode());
        return (h % 6) * 40L;
    }
}
