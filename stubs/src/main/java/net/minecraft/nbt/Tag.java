// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an NBT tag (compound or list; other values are plain Java objects).
package net.minecraft.nbt;

public interface Tag {
}
