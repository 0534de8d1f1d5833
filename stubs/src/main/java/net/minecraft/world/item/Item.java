// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an item: its stack size and rarity; its id is its key in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public final int maxStackSize;
    public final Rarity rarity;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; rarity = properties.rarity; }

    @Override public Item m_5456_() { return this; } // asItem

    /** The player uses this item on the block at pos (the launcher's "use"); true when it did something. */
    public boolean standinUseOn(ServerPlayer player, BlockPos pos) { return false; }

    @Override public String toString() { ResourceLocation id = ForgeRegistries.ITEMS.getKey(this); return id == null ? "unregistered item" : id.toString(); }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        public Properties m_41487_(int size) { maxStackSize = size; return this; } // stacksTo
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; } // rarity
    }
}
