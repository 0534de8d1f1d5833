// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a count of one item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0); // EMPTY
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    public Item m_41720_() { return item; } // getItem
    /**
     * Minecraft also treats a stack of air as empty; this stub checks only the item and the count.
     */
    public boolean m_41619_() { return item == null || count <= 0; } // isEmpty
    public void m_41774_(int n) { if (this != f_41583_) count -= n; } // shrink
    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : new ItemStack(item, count); } // copy

    @Override public String toString() { return m_41619_() ? "empty" : count + " " + item; }
}
