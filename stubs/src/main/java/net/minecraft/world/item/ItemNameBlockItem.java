// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an item that places its block (seeds and the like).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ItemNameBlockItem extends Item {
    private final Block block;

    public ItemNameBlockItem(Block block, Properties properties) { super(properties); this.block = block; }

    /** Places the block on top of the clicked one when the spot is air and the block can stay there; uses one item. */
    @Override
    public boolean standinUseOn(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockPos at = pos.m_7494_();
        BlockState state = block.m_49966_();
        if (!level.m_8055_(at).m_60795_() || !block.m_7898_(state, level, at)) return false;
        level.m_7731_(at, state, 3);
        if (!player.m_7500_()) player.m_150109_().m_36056_().m_41774_(1);
        return true;
    }
}
