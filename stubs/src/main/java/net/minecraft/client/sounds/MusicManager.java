// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the background music. The stand-in ships and starts no music
// of its own, so there is nothing to stop.
package net.minecraft.client.sounds;

public class MusicManager {
    public void m_120186_() {} // stopPlaying
}
