// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the render state (blend, depth test, shader, fog), kept as
// plain fields; draws read it when they are recorded.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    private static boolean blend, depthTest = true;
    private static String shader = "none";
    private static float fogStart, fogEnd = 192, fogR = 1, fogG = 1, fogB = 1;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Does nothing in this stub; Minecraft's sets the usual alpha blend function.
     */
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void setShader(Supplier<ShaderInstance> s) { ShaderInstance i = s.get(); shader = i == null ? "none" : i.name(); }
    public static float getShaderFogStart() { return fogStart; }
    public static float getShaderFogEnd() { return fogEnd; }
    public static void setShaderFogStart(float v) { fogStart = v; }
    public static void setShaderFogEnd(float v) { fogEnd = v; }
    public static void setShaderFogColor(float r, float g, float b) { fogR = r; fogG = g; fogB = b; }

    public static boolean blend() { return blend; }
    public static boolean depthTest() { return depthTest; }
    public static String shaderName() { return shader; }
    public static String fog() { return String.format("fog %.1f..%.1f color %.2f %.2f %.2f", fogStart, fogEnd, fogR, fogG, fogB); }
}
