/*
 * Defines the exit portal block that WorkbenchPortalFeature places. Both shape overrides return
 * Shapes.m_83040_() for every state and position. m_7892_ hands any ServerPlayer on a level whose
 * f_46443_ flag is false to WorkbenchDimensionManager.teleportFromWorkbenchDimension.
 */
package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorkbenchPortalBlock extends Block {
    public WorkbenchPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public void m_7892_(BlockState pState, Level pLevel, BlockPos pPos, Entity pEntity) {
        // Other entities are ignored. The manager never checks the player's current level, so a
        // block placed anywhere sends the player to the overworld.
        if (!pLevel.f_46443_ && pEntity instanceof ServerPlayer player) {
            WorkbenchDimensionManager.teleportFromWorkbenchDimension(player);
        }
    }
}
