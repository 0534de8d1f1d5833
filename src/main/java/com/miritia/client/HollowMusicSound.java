package com.miritia.client;

import com.miritia.HollowDimensionManager;
import com.miritia.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * HollowMusicSound – looping, listener-relative sound instance for the Hollow dimension.
 *
 * Follows the player automatically (no fixed position).
 */
@OnlyIn(Dist.CLIENT)
public class HollowMusicSound extends AbstractTickableSoundInstance {

    /** Short grace period after creation during which we ignore the dimension check. */
    private static final int STARTUP_GRACE_TICKS = 10;
    /**
     * Each new HollowMusicSound gets its own 10-tick grace counter, so every restart waits again
     * before checking the dimension.
     */
    private int graceTicks = STARTUP_GRACE_TICKS;

    public HollowMusicSound() {
        super(ModSounds.MUSIC2.get(), SoundSource.MASTER, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 1.0f;
        this.f_119574_ = 1.0f;
        // Relative to the listener, without distance attenuation
        this.f_119582_ = true;
        this.f_119580_ = Attenuation.NONE;
        // Position follows the listener (player), not a fixed world point
        this.f_119575_ = 0;
        this.f_119576_ = 0;
        this.f_119577_ = 0;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        // This null check comes before the grace period, so a missing level or player ends the
        // sound even during the first 10 ticks.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            this.m_119609_();
            return;
        }
        // Give the level a few ticks to populate before checking the dimension
        if (graceTicks > 0) {
            graceTicks--;
            return;
        }
        // After the grace period, any level other than HOLLOW_DIMENSION ends the sound through
        // m_119609_ on that tick.
        if (!mc.f_91073_.m_46472_().equals(HollowDimensionManager.HOLLOW_DIMENSION)) {
            this.m_119609_();
        }
    }
}
