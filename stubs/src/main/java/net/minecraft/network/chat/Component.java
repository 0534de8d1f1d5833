// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a chat text: literal or translatable, with a style.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    Style m_7383_(); // getStyle

    /** The plain text, led by the colour as "[#RRGGBB] " when the style has one (what the launcher prints). */
    default String standinChatText() {
        Integer c = m_7383_().m_131135_();
        return c == null ? getString() : String.format("[#%06X] %s", c, getString());
    }

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); } // literal

    static MutableComponent m_237119_() { return m_237113_(""); } // empty

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); } // translatable
}
