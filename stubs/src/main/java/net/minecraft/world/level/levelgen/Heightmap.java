// Stand-in of the host (Minecraft 1.20.1 / Forge 47): heightmaps: per column, one above the highest block that counts for the type.
package net.minecraft.world.level.levelgen;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    public static void m_64256_(ChunkAccess chunk, EnumSet<Types> types) { // primeHeightmaps
        for (Types t : types) for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.updateHeight(t, x, z);
    }

    public static enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()), WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion), OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(s -> s.blocksMotion() || !s.m_60819_().m_76178_()),
        /**
         * Leaves are told by an id ending in _leaves, not by the game's leaves block class.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> (s.blocksMotion() || !s.m_60819_().m_76178_()) && !String.valueOf(net.minecraft.world.level.block.Blocks.idOf(s.m_60734_())).endsWith("_leaves"));
        public final Predicate<BlockState> counts;
        Types(Predicate<BlockState> counts) { this.counts = counts; }
    }
}
