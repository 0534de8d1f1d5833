package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A crop block with eight growth stages, ages 0 to 7, that can be planted only on the block type
 * tested in m_6266_, which m_7898_ also applies to the block below to decide whether the crop may
 * stay. Random ticks add one stage when the area is loaded and the value from m_45524_ at the
 * position is at least 9, with a chance that grows with the growth factor. Bone meal adds one
 * stage, capped at 7. Its seed item comes from ModItems.DIAMOND_SEEDS.
 */
public class DiamondSeedsCropBlock extends CropBlock {
    
    /**
     * Eight stages, 0 through 7; the 7 returned by m_7419_ must match this upper bound, or the
     * code below would ask for an age the property does not allow.
     */
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, 7);
    
    public DiamondSeedsCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state has AGE set to 0, so a newly placed crop starts at the first stage.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(AGE, 0));
    }
    
    @Override
    protected ItemLike m_6404_() {
        return ModItems.DIAMOND_SEEDS.get();
    }
    
    @Override
    public IntegerProperty m_7959_() {
        return AGE;
    }
    
    @Override
    public int m_7419_() {
        return 7;
    }
    
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }
    
    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60713_(Blocks.f_50093_); // Can only be planted on farmland
    }
    
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Whether the crop may stay depends only on the block directly below, judged by the same
        // test as planting.
        BlockPos belowPos = pos.m_7495_();
        BlockState belowState = level.m_8055_(belowPos);
        return this.m_6266_(belowState, level, belowPos);
    }
    
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Returns before anything else when the blocks within one block of the crop are not
        // loaded, so the growth factor below never reads unloaded chunks.
        if (!level.isAreaLoaded(pos, 1)) return;
        
        if (level.m_45524_(pos, 0) >= 9) {
            int currentAge = this.m_52305_(state);
            if (currentAge < this.m_7419_()) {
                float growthSpeed = m_52272_(this, level, pos);
                // The bound is (int)(25 / factor) + 1. A factor of 5 gives 5 + 1 = 6, a one-in-six
                // chance per random tick. A factor of 1 gives 26, so a lower factor means slower
                // growth.
                if (random.m_188503_((int)(25.0F / growthSpeed) + 1) == 0) {
                    level.m_7731_(pos, this.m_52289_(currentAge + 1), 2);
                }
            }
        }
    }
    
    public boolean isValidBonemealTarget(BlockGetter level, BlockPos pos, BlockState state) {
        // Bone meal is accepted only while the age is below 7.
        return this.m_52305_(state) < this.m_7419_();
    }
    
    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Returns true for any input, so whether bone meal works depends only on the age check
        // above and the cap in m_214148_.
        return true;
    }
    
    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int currentAge = this.m_52305_(state);
        // Adds one stage per use, capped so a crop at 7 stays at 7.
        int newAge = Math.min(currentAge + 1, this.m_7419_());
        level.m_7731_(pos, this.m_52289_(newAge), 2);
    }
    
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Entities inside the crop have no effect on it
    }
}
