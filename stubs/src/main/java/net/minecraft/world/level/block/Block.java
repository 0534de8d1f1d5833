// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block: its states, its id (set when registered) and its tags.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour {
    public final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState defaultState;
    /**
     * Tags sit in a plain mutable set on the block here, unlike the game, where block tags come
     * from data-pack tag files.
     */
    public final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties props) {
        super(props);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>();
        m_7926_(b);
        f_49792_ = new StateDefinition<>(this, b.getProperties());
        defaultState = f_49792_.m_61090_();
    }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {} // createBlockStateDefinition
    protected final void m_49959_(BlockState s) { defaultState = s; } // registerDefaultState
    public final BlockState m_49966_() { return defaultState; } // defaultBlockState
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos, BlockState state) { return null; }
    @Override public String toString() { return "Block{" + Blocks.idOf(this) + "}"; }
}
