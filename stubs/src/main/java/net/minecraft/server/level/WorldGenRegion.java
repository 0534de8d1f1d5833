// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the region a chunk generator's later passes work in (the host passes none here).
package net.minecraft.server.level;

public class WorldGenRegion {
}
