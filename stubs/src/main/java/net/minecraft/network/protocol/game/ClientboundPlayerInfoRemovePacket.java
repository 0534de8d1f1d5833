// Stand-in of the host (Minecraft 1.20.1 / Forge 47): removes players from the client's tab list.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;

public class ClientboundPlayerInfoRemovePacket implements Packet<ClientGamePacketListener> {
    private final List<UUID> profileIds;

    public ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) { this.profileIds = List.copyOf(profileIds); }

    public List<UUID> profileIds() { return profileIds; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handlePlayerInfoRemove(this); }
}
