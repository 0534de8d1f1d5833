// Stand-in of the host (Minecraft 1.20.1 / Forge 47): what a particle is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
