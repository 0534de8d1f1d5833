// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the steps of world generation.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public static enum Carving { AIR }
}
