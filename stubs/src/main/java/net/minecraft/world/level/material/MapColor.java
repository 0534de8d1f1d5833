// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block's colour on maps.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0), f_283927_ = new MapColor(0x191919), f_283915_ = new MapColor(0x007C00); // COLOR_BLACK, PLANT
    public final int col;
    public MapColor(int col) { this.col = col; }
}
