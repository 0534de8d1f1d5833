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
 * Portal de entrada para a dimensao oca.
 *
 * Bloco sem formato e sem colisao; teletransporta o jogador que entra nele.
 */
public class HollowPortalBlock extends Block {

    public HollowPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Formato de selecao vazio: o bloco nao pode ser mirado. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /** Formato de colisao vazio: o bloco nunca bloqueia movimentacao. */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /**
     * Chamado pelo jogo quando uma entidade esta dentro deste bloco.
     * Remove o portal e envia o jogador para a dimensao oca.
     */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only a ServerPlayer is handled; every other entity passes through without effect.
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) return;
        // Inside the hollow dimension the portal does nothing, so it cannot resend a player who is
        // already there.
        if (HollowDimensionManager.isInHollowDimension(player)) return;

        BlockPos target = pos.m_7949_();
        // The portal is removed before teleporting, so one contact sends the player once.
        level.m_7471_(target, false);

        // On failure the original state is put back at the same position.
        boolean teleported = HollowDimensionManager.teleportToHollowDimension(player);
        if (!teleported) {
            // Restaura o portal se o teleporte falhar
            level.m_7731_(target, state, 3);
        }
    }

}
