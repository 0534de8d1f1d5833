// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the client's buffers for level drawing.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; } // bufferSource
}
