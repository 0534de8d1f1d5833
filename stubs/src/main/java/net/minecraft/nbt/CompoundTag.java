// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an NBT compound. Values: Byte, Short, Integer, Long, Float, Double, String, byte[], int[], long[], CompoundTag, ListTag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    public final Map<String, Object> values = new LinkedHashMap<>();

    private Number num(String k) { return values.get(k) instanceof Number n ? n : 0; }
    public void m_128365_(String k, Tag t) { values.put(k, t); } // put
    public void m_128405_(String k, int v) { values.put(k, v); } // putInt
    public void m_128356_(String k, long v) { values.put(k, v); } // putLong
    public void m_128350_(String k, float v) { values.put(k, v); } // putFloat
    public void m_128347_(String k, double v) { values.put(k, v); } // putDouble
    public void m_128379_(String k, boolean v) { values.put(k, (byte) (v ? 1 : 0)); } // putBoolean
    public void m_128359_(String k, String v) { values.put(k, v); } // putString
    public int m_128451_(String k) { return num(k).intValue(); } // getInt
    public long m_128454_(String k) { return num(k).longValue(); } // getLong
    public float m_128457_(String k) { return num(k).floatValue(); } // getFloat
    public double m_128459_(String k) { return num(k).doubleValue(); } // getDouble
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; } // getBoolean
    public String m_128461_(String k) { return values.get(k) instanceof String s ? s : ""; } // getString
    public CompoundTag m_128469_(String k) { return values.get(k) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    /**
     * Takes no element type, unlike Minecraft's getList(key, type), which returns an empty list
     * when the stored list holds elements of another type.
     */
    public ListTag getList(String k) { return values.get(k) instanceof ListTag l ? l : new ListTag(); }
    public boolean m_128441_(String k) { return values.containsKey(k); } // contains
    public Set<String> m_128431_() { return values.keySet(); } // getAllKeys

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
