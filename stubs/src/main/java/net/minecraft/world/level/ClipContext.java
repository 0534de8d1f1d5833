// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a ray from one point to another, and which blocks and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    final Vec3 from, to;
    final Block block;
    final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; }

    boolean stops(BlockState s, BlockGetter level, BlockPos pos) {
        VoxelShape shape = block == Block.COLLIDER ? s.m_60812_(level, pos) : s.shape(level, pos);
        if (!shape.m_83281_()) return true;
        var f = s.m_60819_();
        // SOURCE_ONLY stops at any fluid here; Minecraft stops it only at source fluids.
        return !f.m_76178_() && (fluid == Fluid.ANY || fluid == Fluid.SOURCE_ONLY || fluid == Fluid.WATER && f.isWater());
    }

    public static enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
    public static enum Block { COLLIDER }
}
