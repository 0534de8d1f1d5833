// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the structures of a level (none are generated here).
package net.minecraft.world.level;

public class StructureManager {
}
