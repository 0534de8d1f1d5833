// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a crop that grows by age on farmland in light.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class CropBlock extends Block {
    public CropBlock(BlockBehaviour.Properties p) { super(p); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(m_7959_()); }
    public IntegerProperty m_7959_() { return BlockStateProperties.AGE_7; } // getAgeProperty
    public int m_7419_() { return 7; } // getMaxAge
    public int m_52305_(BlockState s) { return s.m_61143_(m_7959_()); } // getAge
    public BlockState m_52289_(int age) { return m_49966_().m_61124_(m_7959_(), age); } // getStateForAge
    protected abstract ItemLike m_6404_(); // getBaseSeedId
    protected boolean m_6266_(BlockState s, BlockGetter level, BlockPos pos) { return s.m_60713_(Blocks.f_50093_); } // mayPlaceOn
    /**
     * Only the soil is checked; vanilla crops also need light of 8 or sky access to survive.
     */
    @Override public boolean m_7898_(BlockState s, LevelReader level, BlockPos pos) { return m_6266_(level.m_8055_(pos.m_7495_()), level, pos.m_7495_()); }

    /** getGrowthSpeed: 1, plus 1 for the farmland under the crop, plus a quarter for each farmland round it. */
    protected static float m_52272_(Block b, BlockGetter level, BlockPos pos) {
        // Moisture is ignored: vanilla counts wet farmland as 3 under the crop and 0.75 around it,
        // and halves speed for matching crops nearby.
        float speed = 1.0F;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (level.m_8055_(pos.m_7918_(dx, -1, dz)).m_60713_(Blocks.f_50093_)) speed += dx == 0 && dz == 0 ? 1.0F : 0.25F;
        return speed;
    }
    @Override public void m_213898_(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) { // randomTick
        int age = m_52305_(s);
        if (level.m_45524_(pos, 0) >= 9 && age < m_7419_() && r.m_188503_((int) (25.0F / m_52272_(this, level, pos)) + 1) == 0)
            level.m_7731_(pos, m_52289_(age + 1), 2);
    }
    public boolean m_214167_(Level level, RandomSource r, BlockPos pos, BlockState s) { return true; } // isBonemealSuccess
    public void m_214148_(ServerLevel level, RandomSource r, BlockPos pos, BlockState s) { // performBonemeal
        level.m_7731_(pos, m_52289_(Math.min(m_7419_(), m_52305_(s) + 2 + r.m_188503_(4))), 2);
    }
}
