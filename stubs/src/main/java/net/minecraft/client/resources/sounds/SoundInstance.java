// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a sound to play on the client: its id, category and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    static RandomSource m_235150_() { return RandomSource.m_216327_(); } // createUnseededRandom

    ResourceLocation location();
    SoundSource m_8070_(); // getSource
    double x();
    double y();
    double z();
    /** True when the sound follows the listener (no fixed place). */
    boolean relative();
}
