// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the game font: 9 pixels high, 6 per character.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return 6 * text.replaceAll("\u00a7.", "").length(); }
}
