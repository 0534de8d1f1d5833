// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the extra data of a block (chest slots, sign text), kept by the level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public abstract class BlockEntity {
    protected final BlockPos pos;
    protected boolean changed;

    protected BlockEntity(BlockPos pos) { this.pos = pos; }
    public void m_6596_() { changed = true; } // setChanged
}
