// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a torch on a wall, facing away from it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallTorchBlock extends Block {
    public static final DirectionProperty f_58119_ = HorizontalDirectionalBlock.f_54117_; // FACING

    public WallTorchBlock(BlockBehaviour.Properties p) { super(p); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_58119_); }
}
