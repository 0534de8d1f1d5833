// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the vanilla items the mod hands out, named here by their use in the mod.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_42383_ = item("f_42383_", 64); // the item put in the dig-deeper chest's middle slot
    public static final Item f_42385_ = item("pickaxe", 1); // the mining host's tool
    public static final Item f_42386_ = item("axe", 1); // the chopping phantom's tool

    private static Item item(String name, int stack) {
        Item item = new Item(new Item.Properties().m_41487_(stack));
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
