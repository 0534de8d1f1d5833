// Stand-in of the host (Minecraft 1.20.1 / Forge 47): collects vertices; keeps their count, extent and colours.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int count, maxAlpha, firstColor = -1, color = 0xFFFFFFFF;
    private float minX, minY, maxX, maxY, x, y;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { // begin
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        count = maxAlpha = 0;
        firstColor = -1;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
    }

    public boolean building() { return mode != null; }

    public RenderedBuffer m_231175_() { // end
        if (mode == null) throw new IllegalStateException("Not building!");
        RenderedBuffer out = new RenderedBuffer(mode, format, count, minX, minY, maxX, maxY, firstColor, maxAlpha);
        mode = null;
        return out;
    }

    /**
     * Only x and y are kept, and the colour resets to opaque white; Minecraft's builder writes the
     * whole position.
     */
    public VertexConsumer vertex(float x, float y, float z) {
        if (mode == null) throw new IllegalStateException("Not building!");
        this.x = x;
        this.y = y;
        color = 0xFFFFFFFF;
        return this;
    }
    public VertexConsumer m_6122_(int r, int g, int b, int a) { color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255); return this; } // color
    /**
     * Texture, overlay, light and normal are dropped here; Minecraft's builder writes each into
     * the vertex.
     */
    public VertexConsumer m_7421_(float u, float v) { return this; } // uv
    public VertexConsumer m_86008_(int overlay) { return this; } // overlayCoords
    public VertexConsumer m_85969_(int light) { return this; } // uv2
    public VertexConsumer normal(float x, float y, float z) { return this; }
    public void m_5752_() { // endVertex
        count++;
        minX = Math.min(minX, x); maxX = Math.max(maxX, x);
        minY = Math.min(minY, y); maxY = Math.max(maxY, y);
        if (firstColor == -1) firstColor = color;
        maxAlpha = Math.max(maxAlpha, color >>> 24);
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertices, float minX, float minY,
                                 float maxX, float maxY, int firstColor, int maxAlpha) {
        @Override public String toString() {
            return String.format("%s %s: %d vertices%s, x %.0f..%.0f y %.0f..%.0f, color #%08X, alpha max %d", mode, format,
                    vertices, mode == VertexFormat.Mode.QUADS && vertices % 4 != 0 ? " (incomplete quad)" : "",
                    minX, maxX, minY, maxY, firstColor, maxAlpha);
        }
    }
}
