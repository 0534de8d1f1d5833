// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a ray's hit on a block (or its miss).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final BlockPos pos;
    private final Direction dir;

    public BlockHitResult(Vec3 loc, Direction dir, BlockPos pos, boolean miss) { super(loc); this.dir = dir; this.pos = pos; this.miss = miss; }
    @Override public String toString() { return miss ? "miss" : "block " + pos + " face " + dir + " at " + f_82445_; }
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
