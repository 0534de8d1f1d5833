// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a level's chunk source: it knows the level's generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator;

    public ServerChunkCache(ChunkGenerator generator) { this.generator = generator; }

    public ChunkGenerator m_8481_() { return generator; } // getGenerator
}
