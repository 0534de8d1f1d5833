// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a particle type with no options.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String id;
    public SimpleParticleType(String id) { this.id = id; }
    @Override public String toString() { return "minecraft:" + id; }
}
