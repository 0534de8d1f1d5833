// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a two-block door; opening or closing one half moves the other.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class DoorBlock extends HorizontalDirectionalBlock {
    public DoorBlock(BlockBehaviour.Properties p) { super(p); m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER)); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_, BlockStateProperties.f_61401_, BlockStateProperties.f_61446_); }
    @Override public net.minecraft.world.phys.shapes.VoxelShape m_5939_(BlockState s, net.minecraft.world.level.BlockGetter l, BlockPos p, net.minecraft.world.phys.shapes.CollisionContext c) {
        // An open door has no collision here, unlike vanilla, whose open door keeps a thin panel
        // at its side.
        return s.m_61143_(BlockStateProperties.f_61446_) ? net.minecraft.world.phys.shapes.Shapes.m_83040_() : super.m_5939_(s, l, p, c);
    }
    @Override public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
        BlockPos other = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState o = level.m_8055_(other);
        boolean open = state.m_61143_(BlockStateProperties.f_61446_);
        if (o.m_60734_() == this && o.m_61143_(BlockStateProperties.f_61446_) != open)
            level.m_7731_(other, o.m_61124_(BlockStateProperties.f_61446_, open), 2);
    }
}
