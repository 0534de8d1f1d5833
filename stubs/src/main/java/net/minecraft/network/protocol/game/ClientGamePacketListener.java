// Stand-in of the host (Minecraft 1.20.1 / Forge 47): what the client does with the vanilla packets the mod sends.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handlePlayerInfoUpdate(ClientboundPlayerInfoUpdatePacket packet);

    void handlePlayerInfoRemove(ClientboundPlayerInfoRemovePacket packet);

    void handleSetTime(ClientboundSetTimePacket packet);
}
