// Stand-in of the host (Minecraft 1.20.1 / Forge 47): what makes a level's chunks. The host fills each new chunk with fillFromNoise, then buildSurface and the carvers.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.PlainOverworldGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class ChunkGenerator {
    public final BiomeSource f_62137_; // biomeSource

    public ChunkGenerator(BiomeSource biomeSource) { f_62137_ = biomeSource; }

    /** The overworld of a new world: plain terrain, or superflat with --flat. */
    public static ChunkGenerator standinOverworld(boolean flat) { return flat ? FlatLevelSource.superflat() : new PlainOverworldGenerator(); }
    static { // the vanilla generator types a dimension JSON may name, beside the mods' (decoded lazily: the subclasses load later)
        var codecs = net.minecraftforge.registries.ForgeRegistries.<Codec<? extends ChunkGenerator>>get(net.minecraft.core.registries.Registries.f_256783_);
        codecs.register(new net.minecraft.resources.ResourceLocation("flat"), Codec.<ChunkGenerator>of(j -> FlatLevelSource.CODEC.decode(j), g -> ((FlatLevelSource) g).standinToJson()));
        codecs.register(new net.minecraft.resources.ResourceLocation("noise"), Codec.<ChunkGenerator>of(j -> new PlainOverworldGenerator(), g -> new com.google.gson.JsonObject()));
    }

    protected abstract Codec<? extends ChunkGenerator> m_6909_(); // codec
    public abstract void m_213679_(WorldGenRegion region, long seed, RandomState rs, BiomeManager bm, StructureManager sm, ChunkAccess chunk, GenerationStep.Carving carving); // applyCarvers
    public abstract void m_214194_(WorldGenRegion region, StructureManager sm, RandomState rs, ChunkAccess chunk); // buildSurface
    public abstract void m_6929_(WorldGenRegion region); // spawnOriginalMobs
    public abstract int m_6331_(); // getGenDepth
    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor ex, Blender blender, RandomState rs, StructureManager sm, ChunkAccess chunk); // fillFromNoise
    public abstract int m_6337_(); // getSeaLevel
    public abstract int m_142062_(); // getMinY
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState rs); // getBaseHeight
    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState rs); // getBaseColumn
    public abstract void m_213600_(List<String> info, RandomState rs, BlockPos pos); // addDebugScreenInfo
}
