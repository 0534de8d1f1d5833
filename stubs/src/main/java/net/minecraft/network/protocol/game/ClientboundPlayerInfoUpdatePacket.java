// Stand-in of the host (Minecraft 1.20.1 / Forge 47): adds or updates players in the client's tab list.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener> {
    public static enum Action { ADD_PLAYER, UPDATE_LISTED }

    /** One player's line: its profile (with skin properties), and whether the tab list shows it. */
    public record Entry(UUID profileId, GameProfile profile, boolean listed) {}

    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = EnumSet.copyOf(actions);
        this.entries = players.stream().map(p -> new Entry(p.m_20148_(), p.m_36316_(), true)).toList();
    }

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) { this(EnumSet.of(action), List.of(player)); }

    public static ClientboundPlayerInfoUpdatePacket m_247122_(Collection<ServerPlayer> players) { // createPlayerInitializing
        return new ClientboundPlayerInfoUpdatePacket(EnumSet.allOf(Action.class), players);
    }

    public EnumSet<Action> actions() { return actions; }
    public List<Entry> entries() { return entries; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handlePlayerInfoUpdate(this); }
}
