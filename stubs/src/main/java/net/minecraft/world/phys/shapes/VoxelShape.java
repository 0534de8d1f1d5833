// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block's shape: here either the full cube or nothing.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    private final boolean full;
    VoxelShape(boolean full) { this.full = full; }
    public boolean m_83281_() { return !full; } // isEmpty
}
