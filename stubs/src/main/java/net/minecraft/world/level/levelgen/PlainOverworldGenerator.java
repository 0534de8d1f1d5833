// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the overworld's plain terrain: bedrock at the floor (y -64), stone up to y 60, dirt to 63, grass on top at y 64.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonObject;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class PlainOverworldGenerator extends ChunkGenerator {
    /**
     * Decoding ignores the JSON and encoding gives an empty object, unlike the game's noise
     * generator codec, which reads and writes its biome source and settings.
     */
    private static final Codec<PlainOverworldGenerator> CODEC = Codec.of(j -> new PlainOverworldGenerator(), g -> new JsonObject());
    public static final int SURFACE_Y = 64;

    public PlainOverworldGenerator() { super(BiomeSource.fixed("minecraft:plains")); }

    private static BlockState at(int y) {
        return (y == -64 ? Blocks.f_50752_ : y <= SURFACE_Y - 4 ? Blocks.f_50069_ : y < SURFACE_Y ? Blocks.f_50493_ : Blocks.f_50440_).m_49966_();
    }
    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }
    @Override public CompletableFuture<ChunkAccess> m_213974_(Executor ex, Blender b, RandomState rs, StructureManager sm, ChunkAccess chunk) {
        for (int y = -64; y <= SURFACE_Y; y++) {
            BlockState s = at(y);
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.m_6978_(new BlockPos(x, y, z), s, false);
        }
        return CompletableFuture.completedFuture(chunk);
    }
    @Override public void m_213679_(WorldGenRegion r, long seed, RandomState rs, BiomeManager bm, StructureManager sm, ChunkAccess c, GenerationStep.Carving cv) {}
    @Override public void m_214194_(WorldGenRegion r, StructureManager sm, RandomState rs, ChunkAccess c) {}
    @Override public void m_6929_(WorldGenRegion r) {}
    @Override public int m_6331_() { return 384; }
    @Override public int m_6337_() { return 63; }
    @Override public int m_142062_() { return -64; }
    /**
     * Gives 65 for every column and heightmap type, whereas the game's noise generator works each
     * column out from its noise.
     */
    @Override public int m_214096_(int x, int z, Heightmap.Types t, LevelHeightAccessor l, RandomState rs) { return SURFACE_Y + 1; }
    @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor l, RandomState rs) {
        BlockState[] col = new BlockState[SURFACE_Y + 65];
        for (int i = 0; i < col.length; i++) col[i] = at(i - 64);
        return new NoiseColumn(-64, col);
    }
    @Override public void m_213600_(List<String> info, RandomState rs, BlockPos pos) { info.add("Plain terrain"); }
}
