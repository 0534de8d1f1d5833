// Stand-in of the host (Minecraft 1.20.1 / Forge 47): "uploads" a finished buffer: records the draw in the frame.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Minecraft;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buf) { // drawWithShader
        if (buf.vertices() == 0) return;
        Minecraft.standinDraw("draw " + buf + " shader " + RenderSystem.shaderName() + (RenderSystem.blend() ? " blend" : "")
                + (RenderSystem.depthTest() ? "" : " no depth test"));
    }
}
