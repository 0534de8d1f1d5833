// Stand-in of the host (Minecraft 1.20.1 / Forge 47): one entry of the client's tab list, with its own copy of
// the player's profile (name, id, skin textures).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;
    private boolean listed;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile m_105312_() { return profile; } // getProfile
    public boolean listed() { return listed; }
    public void setListed(boolean listed) { this.listed = listed; }

    public boolean hasSkinTextures() { return !profile.getProperties().get("textures").isEmpty(); }

    @Override public String toString() { return profile.getName() + (listed ? "" : " (unlisted)") + (hasSkinTextures() ? " [skin textures]" : ""); }
}
