// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the style of a chat text (its colour).
package net.minecraft.network.chat;

public final class Style {
    public static final Style f_131099_ = new Style(null); // EMPTY
    private final Integer color;

    private Style(Integer color) { this.color = color; }

    public Style m_178520_(int rgb) { return new Style(rgb); } // withColor

    public Integer m_131135_() { return color; } // getColor (as RGB here)
}
