// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block state property: a name and its values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }
    public String m_61708_() { return name; } // getName
    public List<T> values() { return values; }
    public String valueName(T v) { return String.valueOf(v).toLowerCase(); }
    public T parse(String s) { for (T v : values) if (valueName(v).equals(s)) return v; return null; }
    @Override public String toString() { return name; }
}
