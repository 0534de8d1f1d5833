// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a component that can be restyled.
package net.minecraft.network.chat;

import java.util.Map;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    /** The language lines the mod's translatable texts use. */
    private static final Map<String, String> LANG = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game");
    private final String text, key;
    private final Object[] args;
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent m_130938_(UnaryOperator<Style> f) { style = f.apply(style); return this; } // withStyle

    @Override public Style m_7383_() { return style; }

    @Override public String getString() {
        if (key == null) return text;
        Object[] a = new Object[args.length];
        for (int i = 0; i < a.length; i++) a[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        // Only these two keys resolve, unlike the game's full language table; any other key prints
        // as itself, as in the game.
        String f = LANG.get(key);
        return f == null ? key : String.format(f, a);
    }

    @Override public String toString() { return getString(); }
}
