// Stand-in of the host (Minecraft 1.20.1 / Forge 47): where biomes come from: kept as the JSON that names it (one biome per level here).
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ = Codec.of(BiomeSource::new, s -> s.json); // CODEC
    private final JsonElement json;

    public BiomeSource(JsonElement json) { this.json = json; }
    public static BiomeSource fixed(String biome) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "minecraft:fixed");
        o.addProperty("biome", biome);
        return new BiomeSource(o);
    }
}
