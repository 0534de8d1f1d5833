// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the four lines of one side of a sign.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

public class SignText {
    private final Component[] lines;

    public SignText() { this(new Component[] { Component.m_237119_(), Component.m_237119_(), Component.m_237119_(), Component.m_237119_() }); }
    private SignText(Component[] lines) { this.lines = lines; }
    public SignText m_276913_(int line, Component text) { Component[] l = lines.clone(); l[line] = text; return new SignText(l); } // setMessage
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lines.length; i++) b.append(i == 0 ? "" : " / ").append(lines[i].getString());
        return b.toString();
    }
}
