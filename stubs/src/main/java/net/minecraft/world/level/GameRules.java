// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the game rules the mod reads (booleans), by key.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key f_46140_ = new Key("doDaylightCycle", true); // RULE_DAYLIGHT
    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key k) { return values.getOrDefault(k, k.byDefault); } // getBoolean
    public void set(Key k, boolean v) { values.put(k, v); }

    public static final class Key {
        public final String name;
        final boolean byDefault;
        Key(String name, boolean byDefault) { this.name = name; this.byDefault = byDefault; }
    }
}
