// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos) { super(pos); }
    /**
     * Unlike vanilla, this neither caps stack size nor calls setChanged.
     */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; } // setItem
    @Override public String toString() {
        List<String> s = new ArrayList<>();
        for (int i = 0; i < items.length; i++) if (items[i] != null) s.add(i + "=" + items[i]);
        return "chest " + s;
    }
}
