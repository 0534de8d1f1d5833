// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the logged-in players (and their op levels).
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>(); // walked by the mod's Timer threads too
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers

    public int m_11309_() { return players.size(); } // getPlayerCount

    public ServerPlayer m_11259_(UUID id) { // getPlayer
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public void m_11268_(Packet<?> packet) { for (ServerPlayer p : players) p.f_8906_.m_9829_(packet); } // broadcastAll

    /** The permission level of the player's commands (0 = not an op). */
    public int getOpLevel(ServerPlayer player) { return opLevels.getOrDefault(player.m_20148_(), 0); }

    /** Logs the player in: its body joins its level if not there yet, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player, int opLevel) {
        opLevels.put(player.m_20148_(), opLevel);
        players.add(player);
        player.standinUnremove();
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out: PlayerLoggedOutEvent, then it leaves the list and its body leaves the level. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_142687_(Entity.RemovalReason.DISCARDED);
    }
}
