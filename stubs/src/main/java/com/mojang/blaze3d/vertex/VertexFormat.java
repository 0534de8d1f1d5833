// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a vertex layout, known by its name.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }

    private final String name;

    public VertexFormat(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
