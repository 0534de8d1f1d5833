// Stand-in of the host (Minecraft 1.20.1 / Forge 47): where a ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 f_82445_; // location
    protected HitResult(Vec3 location) { f_82445_ = location; }

    public static enum Type { MISS, BLOCK }
}
