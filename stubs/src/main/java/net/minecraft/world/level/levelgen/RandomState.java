// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the random state of world generation: the level's seed.
package net.minecraft.world.level.levelgen;

public class RandomState {
    public final long seed;
    public RandomState(long seed) { this.seed = seed; }
}
