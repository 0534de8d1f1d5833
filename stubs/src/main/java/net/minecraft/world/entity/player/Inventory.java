// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a player's inventory: 36 slots, slot 0-8 the hot bar, the selected slot held in the main hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int f_35977_; // selected

    public Inventory() { java.util.Arrays.fill(items, ItemStack.f_41583_); }

    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.f_41583_ : stack; } // setItem
    public ItemStack m_36056_() { return items[f_35977_]; } // getSelected

    /** Puts the stack in the first empty slot, the selected one first; false when full. */
    public boolean standinAdd(ItemStack stack) {
        if (items[f_35977_].m_41619_()) { items[f_35977_] = stack; return true; }
        for (int i = 0; i < items.length; i++) if (items[i].m_41619_()) { items[i] = stack; return true; }
        return false;
    }
}
