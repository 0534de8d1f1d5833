// Stand-in of the host (Minecraft 1.20.1 / Forge 47): one entry of the client's tab list, with its own copy of
// the player's profile (name, id, skin textures). The skin it shows is the SKIN url of the profile's textures
// property (Base64 JSON) when authlib takes it, else the default skin.
package net.minecraft.client.multiplayer;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PlayerInfo {
    private final GameProfile profile;
    private boolean listed;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile m_105312_() { return profile; } // getProfile
    public boolean listed() { return listed; }
    public void setListed(boolean listed) { this.listed = listed; }

    /** The SKIN url taken as authlib takes it for a tab entry: the textures property signed (the stand-in has no key
     *  to check a signature with, so any signature passes), the url http(s) on an allowed texture domain
     *  (*.minecraft.net, *.mojang.com; a data: url is refused). Null when refused or absent: the default skin. */
    public String skinUrl() {
        Property textures = profile.getProperties().get("textures").stream().findFirst().orElse(null);
        if (textures == null || !textures.hasSignature()) return null;
        try {
            String json = new String(Base64.getDecoder().decode(textures.getValue()), StandardCharsets.UTF_8);
            String url = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
            URI uri = URI.create(url);
            String host = uri.getHost();
            boolean allowed = ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                    && host != null && (host.endsWith(".minecraft.net") || host.endsWith(".mojang.com"));
            return allowed ? url : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** " [skin textures.minecraft.net/texture/ID]" for the profile's skin, " [skin default]" otherwise. */
    @Override public String toString() {
        String url = skinUrl();
        return profile.getName() + (listed ? "" : " (unlisted)") + " [skin " + (url == null ? "default" : url.substring(url.indexOf("//") + 2)) + "]";
    }
}
