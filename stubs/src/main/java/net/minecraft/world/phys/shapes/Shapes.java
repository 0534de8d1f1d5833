// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the two shapes a block has here.
package net.minecraft.world.phys.shapes;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(false), BLOCK = new VoxelShape(true);
    public static VoxelShape m_83040_() { return EMPTY; } // empty
    public static VoxelShape m_83144_() { return BLOCK; } // block
}
