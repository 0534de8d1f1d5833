// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the vanilla items the mod hands out, named here by their use in the mod.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_42383_ = item("f_42383_", 64); // the item put in the dig-deeper chest's middle slot
    public static final Item f_42385_ = item("pickaxe", 1); // the mining host's tool
    public static final Item f_42386_ = item("axe", 1); // the chopping phantom's tool

    static { // bone meal: on a crop not yet grown, the crop's own bone-meal growth (when it succeeds); uses one
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "bone_meal"), new Item(new Item.Properties()) {
            @Override public boolean standinUseOn(net.minecraft.server.level.ServerPlayer p, net.minecraft.core.BlockPos pos) {
                net.minecraft.world.level.block.state.BlockState s = p.m_9236_().m_8055_(pos);
                if (!(s.m_60734_() instanceof net.minecraft.world.level.block.CropBlock c) || c.m_52305_(s) >= c.m_7419_()
                        || !(p.m_9236_() instanceof net.minecraft.server.level.ServerLevel l)) return false;
                if (c.m_214167_(l, l.f_46441_, pos, s)) c.m_214148_(l, l.f_46441_, pos, s);
                if (!p.m_7500_()) p.m_150109_().m_36056_().m_41774_(1);
                return true;
            }
        });
    }

    private static Item item(String name, int stack) {
        Item item = new Item(new Item.Properties().m_41487_(stack));
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
