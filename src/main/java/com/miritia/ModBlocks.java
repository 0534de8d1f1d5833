package com.miritia;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod blocks for Unknown Host
 * Handles registration of custom blocks
 */
public class ModBlocks {

    /**
     * The block constructors run only when this register fires, not at class load. The three
     * portals share identical properties. ModItems reads DIAMOND_SEEDS_CROP through get(), which
     * works only because Forge registers blocks before items. Renaming a registry name changes the
     * block id under "unknownhost".
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "unknownhost");

    // Void portal block
    public static final RegistryObject<Block> VOID_PORTAL = BLOCKS.register("void_portal",
        () -> new VoidPortalBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_) // Black map color
            .m_60913_(-1.0F, 3600000.0F) // Unbreakable, high explosion resistance
            .m_222994_() // No loot table
            .m_60910_() // No collision
            .m_60953_(state -> 0) // No light (completely dark)
            .m_60918_(SoundType.f_56742_) // Stone sounds
        ));

    // Workbench portal block
    public static final RegistryObject<Block> WORKBENCH_PORTAL = BLOCKS.register("workbench_portal",
        () -> new WorkbenchPortalBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_) // Black map color
            .m_60913_(-1.0F, 3600000.0F) // Unbreakable, high explosion resistance
            .m_222994_() // No loot table
            .m_60910_() // No collision
            .m_60953_(state -> 0) // No light
            .m_60918_(SoundType.f_56742_) // Stone sounds
        ));

    // Hollow Portal block
    public static final RegistryObject<Block> HOLLOW_PORTAL = BLOCKS.register("hollow_portal",
        () -> new HollowPortalBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_) // Black map color
            .m_60913_(-1.0F, 3600000.0F) // Unbreakable, high explosion resistance
            .m_222994_() // No loot table
            .m_60910_() // No collision
            .m_60953_(state -> 0) // No light (completely dark)
            .m_60918_(SoundType.f_56742_) // Stone sounds
        ));

    // Diamond Seeds Crop
    public static final RegistryObject<Block> DIAMOND_SEEDS_CROP = BLOCKS.register("diamond_seeds_crop",
        () -> new DiamondSeedsCropBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283915_)
            .m_60910_() // No collision (passable like normal plants)
            .m_60977_() // Random ticks
            .m_60966_() // Instant break
            .m_60918_(SoundType.f_56758_)
            .m_278166_(PushReaction.DESTROY) // Destroyed when pushed by pistons
        ));
}
