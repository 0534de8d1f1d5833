// Stand-in of the host (Minecraft 1.20.1 / Forge 47): blending of old and new chunks (nothing to blend here).
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    public static final Blender EMPTY = new Blender();
}
