package com.miritia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks blocks that are part of a building.
 * Used to detect when important structures are destroyed.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BuildingBlockTracker {

    // Map<Dimension, Set<BlockPos>> - blocks considered part of player buildings
    private static final Map<String, Set<BlockPos>> buildingBlocks = new HashMap<>();

    /**
     * Register blocks around a position as building blocks
     * @param level The server level
     * @param centerPos The center position of the house
     * @param radius The radius around the position
     */
    public static void registerBuilding(ServerLevel level, BlockPos centerPos, int radius) {
        // Blocks are grouped by this dimension string, so the same coordinates in two dimensions
        // are tracked separately.
        String dimensionKey = level.m_46472_().m_135782_().toString();
        // A set is created on first registration; lookups and removals treat a dimension with no
        // set as having no tracked blocks.
        Set<BlockPos> blocks = buildingBlocks.computeIfAbsent(dimensionKey, k -> new HashSet<>());

        // Register blocks in a cube around the position
        for (int x = -radius; x <= radius; x++) {
            // The scan covers a cube of side 2*radius+1, so radius 3 visits 7*7*7 = 343 positions
            // and a negative radius visits none.
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = centerPos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);

                    // Only register non-air blocks
                    if (!state.m_60795_()) {
                        // Positions go into a set, so overlapping buildings register a shared
                        // block only once.
                        blocks.add(pos.m_7949_());
                    }
                }
            }
        }

        // This is the size of the whole dimension's set, not just the blocks added by this call.
        System.out.println("[Unknown Host] Registered " + blocks.size() + " building blocks at " + centerPos);
    }

    /**
     * Check if a block is part of a tracked building
     */
    public static boolean isBuildingBlock(ServerLevel level, BlockPos pos) {
        String dimensionKey = level.m_46472_().m_135782_().toString();
        Set<BlockPos> blocks = buildingBlocks.get(dimensionKey);

        if (blocks == null) {
            return false;
        }

        return blocks.contains(pos);
    }

    /**
     * Remove a block from tracking (when it's broken normally by player)
     */
    public static void unregisterBlock(ServerLevel level, BlockPos pos) {
        String dimensionKey = level.m_46472_().m_135782_().toString();
        Set<BlockPos> blocks = buildingBlocks.get(dimensionKey);

        if (blocks != null) {
            blocks.remove(pos);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Levels for which this check is true are ignored; every other level is cast to
        // ServerLevel below.
        if (event.getLevel().m_5776_()) {
            return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();

        // Check if this block is part of a tracked building
        if (isBuildingBlock(level, pos)) {
            // Only breaks by a ServerPlayer are reported and unregistered; any other break leaves
            // the position tracked.
            if (event.getPlayer() instanceof ServerPlayer player) {
                System.out.println("[Unknown Host] Player " + player.m_7755_().getString()
                        + " destroyed building block at " + pos);

                // Notify Host 13 system
                Host13AngerManager angerManager = Host13AngerManager.get(level);
                // The block is unregistered after the anger update, so each tracked position
                // raises anger at most once.
                angerManager.onBuildingDestroyed(player);

                // Unregister the block
                unregisterBlock(level, pos);
            }
        }
    }
}
