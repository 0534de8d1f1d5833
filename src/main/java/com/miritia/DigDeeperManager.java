package com.miritia;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places a sign reading "Dig deeper" beside a bed found near the player and sets a chest five
 * blocks below it, where possible. spawnDigDeeperSign asks findNearestBed for a spot. If none is
 * found it uses the block two steps along +x from the player. It then tries eight spots around
 * that point and takes the first that passes two block-state checks. The chest gets one item in
 * slot 13 and a HOST13_EYE in each of eight slots around it. Any exception is caught and printed,
 * so blocks placed before a failure stay in the world.
 */
public class DigDeeperManager {

    public static void spawnDigDeeperSign(ServerPlayer player) {
        try {
            ServerLevel level = player.m_284548_();
            BlockPos playerPos = player.m_20183_();

            // Radius 50 searches x and z from -50 to 50 and y from -10 to 10, a 101 by 21 by 101
            // box.
            BlockPos bedPos = findNearestBed(level, playerPos, 50);
            if (bedPos == null) {
                bedPos = playerPos.m_7918_(2, 0, 0);
            }

            BlockPos signPos = null;
            // The four spots two blocks out along each axis come first, then the four diagonal
            // neighbours, and they are checked in this order.
            BlockPos[] possiblePositions = {
                bedPos.m_7918_(0, 0, 2), bedPos.m_7918_(0, 0, -2),
                bedPos.m_7918_(2, 0, 0), bedPos.m_7918_(-2, 0, 0),
                bedPos.m_7918_(1, 0, 1), bedPos.m_7918_(-1, 0, 1),
                bedPos.m_7918_(1, 0, -1), bedPos.m_7918_(-1, 0, -1)
            };

            for (BlockPos pos : possiblePositions) {
                if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_()) {
                    signPos = pos;
                    break;
                }
            }

            if (signPos == null) {
                // When no spot passes both checks, the first one, two blocks along +z, is used
                // anyway, so a sign is still placed.
                signPos = possiblePositions[0];
            }

            level.m_7731_(signPos, Blocks.f_50095_.m_49966_(), 3);

            // The text is written only when the placed block produced a sign block entity.
            // Otherwise this step is skipped silently and the chest is still placed.
            if (level.m_7702_(signPos) instanceof SignBlockEntity sign) {
                sign.m_277073_(text -> text
                    .m_276913_(0, Component.m_237113_(""))
                    .m_276913_(1, Component.m_237113_("§4Dig"))
                    .m_276913_(2, Component.m_237113_("§4deeper"))
                    .m_276913_(3, Component.m_237113_("")),
                    true);
                sign.m_6596_();
            }

            // The chest goes five blocks below the sign but never lower than one above the value
            // of m_141937_. If that value is -64 and the sign is at y -61, the chest goes to
            // max(-63, -66) = -63.
            int minChestY = level.m_141937_() + 1;
            BlockPos chestPos = new BlockPos(
                signPos.m_123341_(),
                Math.max(minChestY, signPos.m_123342_() - 5),
                signPos.m_123343_()
            );

            level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);

            if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
                chest.m_6836_(13, new ItemStack(Items.f_42383_));

                // In rows of nine, these are slots 0, 2, 6 and 8 of the top row and 18, 20, 24 and
                // 26 of the bottom row, framing slot 13 in the middle of the centre row.
                int[] eyeSlots = {0, 2, 6, 8, 18, 20, 24, 26};
                for (int slot : eyeSlots) {
                    chest.m_6836_(slot, new ItemStack(ModItems.HOST13_EYE.get(), 1));
                }
                chest.m_6596_();
            }

            System.out.println("[Unknown Host] Dig Deeper sign spawned at " + signPos + ", chest at " + chestPos);
        } catch (Exception e) {
            System.err.println("[Unknown Host] Error spawning Dig Deeper sign:");
            e.printStackTrace();
        }
    }

    private static BlockPos findNearestBed(ServerLevel level, BlockPos center, int radius) {
        // The loop returns the first match in scan order, with x from smallest to largest, then y,
        // then z.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -10; y <= 10; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos checkPos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    // The block of each state is compared by identity with sixteen block
                    // constants, and a match on any of them ends the scan.
                    if (state.m_60734_() == Blocks.f_50028_ ||
                        state.m_60734_() == Blocks.f_50066_ ||
                        state.m_60734_() == Blocks.f_50029_ ||
                        state.m_60734_() == Blocks.f_50025_ ||
                        state.m_60734_() == Blocks.f_50026_ ||
                        state.m_60734_() == Blocks.f_50023_ ||
                        state.m_60734_() == Blocks.f_50021_ ||
                        state.m_60734_() == Blocks.f_50027_ ||
                        state.m_60734_() == Blocks.f_50017_ ||
                        state.m_60734_() == Blocks.f_50022_ ||
                        state.m_60734_() == Blocks.f_50019_ ||
                        state.m_60734_() == Blocks.f_50068_ ||
                        state.m_60734_() == Blocks.f_50067_ ||
                        state.m_60734_() == Blocks.f_50020_ ||
                        state.m_60734_() == Blocks.f_50024_ ||
                        state.m_60734_() == Blocks.f_50018_) {
                        return checkPos;
                    }
                }
            }
        }
        // Null makes the caller fall back to the spot beside the player.
        return null;
    }
}
