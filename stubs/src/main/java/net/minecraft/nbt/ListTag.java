// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an NBT list (elements as in CompoundTag).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Object> implements Tag {
    public int getInt(int i) { return get(i) instanceof Number n ? n.intValue() : 0; }
}
