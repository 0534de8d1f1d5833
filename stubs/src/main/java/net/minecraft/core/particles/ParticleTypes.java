// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the particle types the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("smoke"); // SMOKE
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("large_smoke"); // LARGE_SMOKE
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("explosion"); // EXPLOSION
}
