// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a sound that the sound manager ticks each client tick
// until it stops itself (or is stopped).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    protected final SoundEvent event;
    protected final SoundSource source;
    protected boolean f_119578_; // looping
    protected int f_119579_; // delay
    protected float f_119573_ = 1, f_119574_ = 1; // volume, pitch
    protected double f_119575_, f_119576_, f_119577_; // x, y, z
    protected boolean f_119582_; // relative
    protected Attenuation f_119580_ = Attenuation.LINEAR; // attenuation
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.event = event;
        this.source = source;
    }

    public abstract void m_7788_(); // tick

    public boolean m_7801_() { return stopped; } // isStopped
    protected final void m_119609_() { stopped = true; } // stop

    public ResourceLocation location() { return event.m_11660_(); }
    public SoundSource m_8070_() { return source; }
    public double x() { return f_119575_; }
    public double y() { return f_119576_; }
    public double z() { return f_119577_; }
    public boolean relative() { return f_119582_; }
}
