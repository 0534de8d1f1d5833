// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a 16x16 column of blocks (sections of 16x16x16 made on first write) with its heightmaps.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkAccess implements BlockGetter {
    private final ChunkPos pos;
    private final int minY, height;
    private final BlockState[][] sections;
    private final int[][] heights = new int[Heightmap.Types.values().length][];

    public ChunkAccess(ChunkPos pos, int minY, int height) { this.pos = pos; this.minY = minY; this.height = height; sections = new BlockState[(height + 15) >> 4][]; }

    public ChunkPos m_7697_() { return pos; } // getPos
    @Override public int m_141937_() { return minY; }
    @Override public int m_141928_() { return height; }
    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    @Override public BlockState m_8055_(BlockPos p) {
        int y = p.m_123342_() - minY;
        if (y < 0 || y >= height) return Blocks.f_50016_.m_49966_();
        BlockState[] s = sections[y >> 4];
        BlockState b = s == null ? null : s[index(p.m_123341_(), y, p.m_123343_())];
        return b == null ? Blocks.f_50016_.m_49966_() : b;
    }

    /** setBlockState: x and z are taken within the chunk (local or world coordinates both work), y is absolute. Returns the old state. */
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moved) {
        int y = p.m_123342_() - minY, x = p.m_123341_() & 15, z = p.m_123343_() & 15;
        if (y < 0 || y >= height) return null;
        BlockState old = m_8055_(p);
        if (sections[y >> 4] == null) {
            // Air written into a section that was never made leaves it unmade and gives back the
            // old air; the game's chunk returns null in that case, and also when the new state
            // equals the old.
            if (state.m_60795_()) return old;
            sections[y >> 4] = new BlockState[4096];
        }
        sections[y >> 4][index(x, y, z)] = state;
        for (Heightmap.Types t : Heightmap.Types.values()) {
            int[] h = heights[t.ordinal()];
            if (h == null) continue;
            int top = p.m_123342_() + 1, i = z << 4 | x;
            if (t.counts.test(state)) { if (top > h[i]) h[i] = top; }
            else if (top == h[i]) updateHeight(t, x, z);
        }
        return old;
    }

    /** Recomputes one column of one heightmap from the blocks. */
    public void updateHeight(Heightmap.Types t, int x, int z) {
        if (heights[t.ordinal()] == null) heights[t.ordinal()] = new int[256];
        int y = minY + height - 1;
        for (; y >= minY; y--) if (t.counts.test(m_8055_(new BlockPos(x, y, z)))) break;
        heights[t.ordinal()][(z & 15) << 4 | (x & 15)] = y + 1;
    }
    public int height(Heightmap.Types t, int x, int z) {
        if (heights[t.ordinal()] == null) Heightmap.m_64256_(this, java.util.EnumSet.of(t));
        return heights[t.ordinal()][(z & 15) << 4 | (x & 15)];
    }
    public boolean hasSection(int sectionIndex) { return sections[sectionIndex] != null; }
}
