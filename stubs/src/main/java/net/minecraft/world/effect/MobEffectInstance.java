// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a status effect on an entity for a number of ticks.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }

    public MobEffect m_19544_() { return effect; } // getEffect
    /** One tick passes; true once the effect has run out. */
    public boolean standinTick() { return --duration <= 0; }
    @Override public String toString() { return effect.name() + " x" + (amplifier + 1) + ", " + duration + " ticks"; }
}
