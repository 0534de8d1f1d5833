// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the background music. The stand-in ships no music of its
// own, so only music started through it (none yet) can be stopped.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class MusicManager {
    private final SoundManager sounds;
    private SoundInstance current;

    public MusicManager(SoundManager sounds) { this.sounds = sounds; }

    public void m_120186_() { // stopPlaying
        if (current != null) sounds.m_120399_(current);
        current = null;
    }

}
