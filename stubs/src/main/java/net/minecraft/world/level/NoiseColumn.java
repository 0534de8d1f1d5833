// Stand-in of the host (Minecraft 1.20.1 / Forge 47): one column of a generator's blocks from minY up.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;
    public NoiseColumn(int minY, BlockState[] column) { this.minY = minY; this.column = column; }
}
