// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a superflat generator: layers of blocks from the level's floor up, nothing else (no layers: an empty world).
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class FlatLevelSource extends ChunkGenerator {
    /** Reads {"settings": {"layers": [{"block": id, "height": n}, ...], "biome": id}}. */
    public static final Codec<FlatLevelSource> CODEC = Codec.of(FlatLevelSource::fromJson, FlatLevelSource::standinToJson);
    private final List<BlockState> layers; // from the floor up
    private final JsonObject settings;

    public FlatLevelSource(BiomeSource biomes, List<BlockState> layers, JsonObject settings) { super(biomes); this.layers = List.copyOf(layers); this.settings = settings; }

    /** The --flat overworld: bedrock, two dirt, grass. */
    public static FlatLevelSource superflat() {
        Block[] l = { Blocks.f_50752_, Blocks.f_50493_, Blocks.f_50493_, Blocks.f_50440_ };
        List<BlockState> layers = new ArrayList<>();
        for (Block b : l) layers.add(b.m_49966_());
        // The settings JSON is left empty, so encoding this generator records no layers or biome
        // and decoding that gives an empty world; the game's codec writes the layers out.
        return new FlatLevelSource(BiomeSource.fixed("minecraft:plains"), layers, new JsonObject());
    }
    /**
     * Only layers and biome are read; lakes, features and structure overrides are ignored here,
     * where the game's codec reads them.
     */
    private static FlatLevelSource fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject(), s = o.has("settings") ? o.getAsJsonObject("settings") : new JsonObject();
        List<BlockState> layers = new ArrayList<>();
        if (s.has("layers")) for (JsonElement e : s.getAsJsonArray("layers")) {
            JsonObject layer = e.getAsJsonObject();
            Block b = Blocks.byId(new ResourceLocation(layer.get("block").getAsString()));
            if (b == null) throw new IllegalArgumentException("unknown block " + layer.get("block"));
            for (int i = 0; i < layer.get("height").getAsInt(); i++) layers.add(b.m_49966_());
        }
        BiomeSource biomes = BiomeSource.fixed(s.has("biome") ? s.get("biome").getAsString() : "minecraft:plains");
        return new FlatLevelSource(biomes, layers, s);
    }
    public JsonElement standinToJson() { JsonObject o = new JsonObject(); o.add("settings", settings); return o; }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }
    @Override public CompletableFuture<ChunkAccess> m_213974_(Executor ex, Blender b, RandomState rs, StructureManager sm, ChunkAccess chunk) {
        for (int i = 0; i < layers.size(); i++)
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.m_6978_(new BlockPos(x, chunk.m_141937_() + i, z), layers.get(i), false);
        return CompletableFuture.completedFuture(chunk);
    }
    @Override public void m_213679_(WorldGenRegion r, long seed, RandomState rs, BiomeManager bm, StructureManager sm, ChunkAccess c, GenerationStep.Carving cv) {}
    @Override public void m_214194_(WorldGenRegion r, StructureManager sm, RandomState rs, ChunkAccess c) {}
    @Override public void m_6929_(WorldGenRegion r) {}
    @Override public int m_6331_() { return 384; }
    @Override public int m_6337_() { return -63; }
    @Override public int m_142062_() { return -64; }
    @Override public int m_214096_(int x, int z, Heightmap.Types t, LevelHeightAccessor l, RandomState rs) {
        for (int i = layers.size() - 1; i >= 0; i--) if (t.counts.test(layers.get(i))) return l.m_141937_() + i + 1;
        return l.m_141937_();
    }
    @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor l, RandomState rs) { return new NoiseColumn(l.m_141937_(), layers.toArray(new BlockState[0])); }
    /**
     * Adds a line here; the game's flat generator adds nothing.
     */
    @Override public void m_213600_(List<String> info, RandomState rs, BlockPos pos) { info.add("Flat: " + layers.size() + " layers"); }
}
