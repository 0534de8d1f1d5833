package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Coloca um portal para a dimensao oca perto da cama do jogador.
 */
public class HollowPortalSpawner {

    /** Raio horizontal, em blocos, da busca pela cama. */
    private static final int BED_SEARCH_RADIUS = 40;

    private HollowPortalSpawner() {
    }

    /**
     * Tenta colocar o portal em um espaco livre perto da cama mais proxima do jogador.
     * @return true se o portal foi colocado, false se nao houver cama ou espaco livre
     */
    public static boolean spawnPortalNearBed(ServerPlayer player) {
        // The bed search reads 81 × 81 × 17 = 111,537 positions per call.
        ServerLevel level = player.m_284548_();
        BlockPos bed = findNearestBed(level, player.m_20183_(), BED_SEARCH_RADIUS);
        if (bed == null) {
            ModLog.info("Hollow portal skipped: no bed found near " + player.m_7755_().getString());
            return false;
        }

        BlockPos target = findFreeSpotNear(level, bed);
        if (target == null) {
            ModLog.info("Hollow portal skipped: no free spot next to the bed");
            return false;
        }

        BlockState portal = ModBlocks.HOLLOW_PORTAL.get().m_49966_();
        level.m_7731_(target, portal, 3);
        ModLog.info("Hollow portal placed at " + target.m_123341_() + " " + target.m_123342_()
                + " " + target.m_123343_() + " next to a bed of " + player.m_7755_().getString());
        return true;
    }

    /**
     * Procura, ao redor da cama, um espaco de dois blocos de ar com chao
     * solido por baixo.
     */
    private static BlockPos findFreeSpotNear(ServerLevel level, BlockPos bed) {
        // The order is the four sides, then the four diagonals, then four cells two blocks out.
        // The first candidate that passes wins.
        BlockPos[] candidates = {
                bed.m_122012_(), bed.m_122019_(),
                bed.m_122029_(), bed.m_122024_(),
                bed.m_122012_().m_122029_(), bed.m_122012_().m_122024_(),
                bed.m_122019_().m_122029_(), bed.m_122019_().m_122024_(),
                // A dois blocos de distancia
                bed.m_122013_(2), bed.m_122020_(2),
                bed.m_122030_(2), bed.m_122025_(2)
        };

        for (BlockPos candidate : candidates) {
            // The candidate and the block above it must both be m_60795_.
            if (!level.m_8055_(candidate).m_60795_()) continue;
            if (!level.m_8055_(candidate.m_7494_()).m_60795_()) continue;
            // Precisa ter um bloco solido por baixo, para o portal nao flutuar
            if (!level.m_8055_(candidate.m_7495_()).m_60812_(level, candidate.m_7495_()).m_83281_()) {
                return candidate;
            }
        }
        // Null when no candidate passes, and the caller then logs and returns false.
        return null;
    }

    /** Procura a cama mais proxima dentro de um raio horizontal e ate 8 blocos na vertical. */
    private static BlockPos findNearestBed(ServerLevel level, BlockPos center, int radius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // The scan starts at the negative corner. The strict < in the comparison keeps the first
        // bed found when distances tie.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -8; dy <= 8; dy++) {
                    BlockPos check = center.m_7918_(dx, dy, dz);
                    if (!(level.m_8055_(check).m_60734_() instanceof BedBlock)) continue;
                    double distance = check.m_123331_(center);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = check.m_7949_();
                    }
                }
            }
        }
        return best;
    }

}
