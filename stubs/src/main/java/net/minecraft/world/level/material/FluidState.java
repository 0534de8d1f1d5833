// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the fluid in a block: none, water or lava.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState("empty"), WATER = new FluidState("water"), LAVA = new FluidState("lava");
    public final String name;
    private FluidState(String name) { this.name = name; }
    public boolean m_76178_() { return this == EMPTY; } // isEmpty
    public boolean isWater() { return this == WATER; }
}
