package com.miritia;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod items for Unknown Host horror mod
 * Handles registration of all custom items like Host13's Eye and Diamond Seeds
 */
public class ModItems {

    /**
     * The DIAMOND_SEEDS supplier reads the crop block through get(), so ModBlocks must be
     * registered on the same bus.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "unknownhost");

    // Host13's Eye
    public static final RegistryObject<Item> HOST13_EYE = ITEMS.register("host13_eye", () -> new Item(new Item.Properties()
        .m_41487_(16)  // Stack size 16
        .m_41497_(Rarity.RARE)  // Rare rarity
    ));

    // Diamond Seeds - places the diamond seeds crop
    public static final RegistryObject<Item> DIAMOND_SEEDS = ITEMS.register("diamond_seeds", () -> new ItemNameBlockItem(
        ModBlocks.DIAMOND_SEEDS_CROP.get(), // The block this item places
        new Item.Properties()
            .m_41487_(64)  // Stack size
            .m_41497_(Rarity.EPIC)  // Epic rarity
    ));

    /**
     * Register all items - must be called from main mod class
     */
    public static void register(IEventBus eventBus) {
        // Must be called once from the main mod class with the mod event bus.
        ITEMS.register(eventBus);
    }
}
