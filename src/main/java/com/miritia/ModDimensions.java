package com.miritia;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod dimensions for Unknown Host
 * Registers custom chunk generators
 */
public class ModDimensions {

    /**
     * Registers chunk generator codecs. The workbench entry supplies the existing
     * WorkbenchChunkGenerator.CODEC rather than building a new one.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
        DeferredRegister.create(Registries.f_256783_, "unknownhost");

    // Workbench dimension chunk generator
    public static final RegistryObject<Codec<WorkbenchChunkGenerator>> WORKBENCH_CHUNK_GENERATOR =
        CHUNK_GENERATORS.register("workbench", () -> WorkbenchChunkGenerator.CODEC);

    /**
     * Register all chunk generators - must be called from main mod class
     */
    public static void register(IEventBus eventBus) {
        // Must run on the mod event bus before registry events fire, or the codec is never
        // registered.
        CHUNK_GENERATORS.register(eventBus);
        System.out.println("[Unknown Host] Registered chunk generators");
    }
}
