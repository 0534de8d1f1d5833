// Stand-in of the host (Minecraft 1.20.1 / Forge 47): biome lookup (one biome per level here).
package net.minecraft.world.level.biome;

public class BiomeManager {
}
