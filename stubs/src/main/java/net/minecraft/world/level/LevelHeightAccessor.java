// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the vertical range of a level or chunk.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_(); // getMinBuildHeight
    int m_141928_(); // getHeight
    default int m_151558_() { return m_141937_() + m_141928_(); } // getMaxBuildHeight
}
