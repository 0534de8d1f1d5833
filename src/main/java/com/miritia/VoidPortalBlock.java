/*
 * Defines a block whose two shape overrides return Shapes.m_83040_() and whose entity callback
 * sends a ServerPlayer to VoidDimensionManager.teleportToPlayerSpawn, but only when level.f_46443_
 * is false.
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

/**
 * The Void Portal - players inside it are sent back to their spawn point
 */
public class VoidPortalBlock extends Block {

    public VoidPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Both shape overrides return the same value whatever the state, level or position.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Entities that are not a ServerPlayer, and any call where f_46443_ is true, leave the
        // block with no effect.
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            // Teleport back to player's spawn point
            VoidDimensionManager.teleportToPlayerSpawn(player);
        }
    }
}
