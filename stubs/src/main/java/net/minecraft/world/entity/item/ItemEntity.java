// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an item lying in the world: it falls, can burn, and goes after 6000 ticks.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        item = stack;
    }

    public ItemStack m_32055_() { return item; } // getItem

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        standinTravel();
        if (++age >= 6000 || item.m_41619_()) m_146870_();
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) { age = tag.m_128451_("Age"); }
    /**
     * Only the age is saved here; Minecraft also saves the stack under "Item", the health and the
     * pickup delay, and stores Age as a short.
     */
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Age", age); }
    @Override public net.minecraft.network.chat.Component m_7755_() { return m_8077_() ? super.m_7755_() : net.minecraft.network.chat.Component.m_237113_(item.toString()); } // getName
    @Override public String toString() { return super.toString() + "[" + item + (m_6060_() ? ", on fire" : "") + "]"; }
}
