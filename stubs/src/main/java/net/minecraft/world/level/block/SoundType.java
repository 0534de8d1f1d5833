// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the sounds a block makes.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone"); // STONE
    public static final SoundType f_56758_ = new SoundType("crop"); // CROP
    public final String name;
    public SoundType(String name) { this.name = name; }
}
