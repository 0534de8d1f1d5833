// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the game rules the mod reads (booleans), by key, each at its default.
package net.minecraft.world.level;

public class GameRules {
    public static final Key f_46140_ = new Key("doDaylightCycle", true); // RULE_DAYLIGHT

    public boolean m_46207_(Key k) { return k.byDefault; } // getBoolean: no rule is changed here

    public static final class Key {
        public final String name;
        final boolean byDefault;
        Key(String name, boolean byDefault) { this.name = name; this.byDefault = byDefault; }
    }
}
