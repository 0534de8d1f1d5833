// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the client's end of the connection. Packets sent to the
// player (from any thread) wait in a queue; the client tick handles them in order: each vanilla packet is applied
// through its handle (player info: the tab list; time: the level's day time), a mod channel's payload decodes its message and
// runs its handler. Each handled packet is printed (tag "packet").
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.standin.Perceived;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();
    private final Queue<Packet<?>> queue = new ConcurrentLinkedQueue<>();

    public Collection<PlayerInfo> m_105142_() { return players.values(); } // getOnlinePlayers

    public PlayerInfo playerInfo(UUID id) { return players.get(id); }

    /** A packet for the client (handled on the next client tick). */
    public void receive(Packet<?> packet) { queue.add(packet); }

    @SuppressWarnings("unchecked")
    public void handleQueued() {
        Packet<?> next;
        while ((next = queue.poll()) != null) {
            // a mod channel's payload prints the message it carries when it is decoded
            if (!(next instanceof SimpleChannel.Payload)) Perceived.print("packet", next.getClass().getSimpleName());
            try {
                ((Packet<ClientGamePacketListener>) next).handle(this);
            } catch (RuntimeException e) {
                System.err.println("[stand-in] error handling " + next.getClass().getSimpleName() + ": " + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handlePlayerInfoUpdate(ClientboundPlayerInfoUpdatePacket p) {
        for (ClientboundPlayerInfoUpdatePacket.Entry entry : p.entries()) {
            PlayerInfo info = players.get(entry.profileId());
            if (info == null && p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
                GameProfile copy = new GameProfile(entry.profileId(), entry.profile().getName());
                for (Property prop : entry.profile().getProperties().values()) copy.getProperties().put(prop.getName(), prop);
                players.put(entry.profileId(), info = new PlayerInfo(copy));
            }
            if (info != null && p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED)) info.setListed(entry.listed());
        }
    }

    @Override
    public void handlePlayerInfoRemove(ClientboundPlayerInfoRemovePacket p) { p.profileIds().forEach(players::remove); }

    @Override
    public void handleSetTime(ClientboundSetTimePacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) mc.f_91073_.setTime(p.getDayTime(), p.daylightCycle());
    }
}
