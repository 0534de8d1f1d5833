// Stand-in of the host (Minecraft 1.20.1 / Forge 47): one entry of the client's tab list, with its own copy of
// the player's profile (name, id, skin textures). It prints the skin its textures property carries: the kind of
// the SKIN url in the property's Base64 JSON (an image written into a data URL, or the host serving a signed one).
package net.minecraft.client.multiplayer;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.imageio.ImageIO;

public class PlayerInfo {
    private final GameProfile profile;
    private boolean listed;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile m_105312_() { return profile; } // getProfile
    public boolean listed() { return listed; }
    public void setListed(boolean listed) { this.listed = listed; }

    public boolean hasSkinTextures() { return !profile.getProperties().get("textures").isEmpty(); }

    /** " [skin data:image/png 64x64]", " [skin HOST]", or "" without textures. */
    private String skin() {
        if (!hasSkinTextures()) return "";
        try {
            String json = new String(Base64.getDecoder().decode(profile.getProperties().get("textures").iterator().next().getValue()), StandardCharsets.UTF_8);
            String url = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
            if (!url.startsWith("data:")) return " [skin " + URI.create(url).getHost() + "]";
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1))));
            return " [skin " + url.substring(0, url.indexOf(';')) + " " + image.getWidth() + "x" + image.getHeight() + "]";
        } catch (RuntimeException | IOException e) {
            return " [skin unreadable: " + e + "]";
        }
    }

    @Override public String toString() { return profile.getName() + (listed ? "" : " (unlisted)") + skin(); }
}
