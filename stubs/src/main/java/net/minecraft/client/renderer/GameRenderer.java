// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the shaders the mod picks.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    public static ShaderInstance m_172811_() { return POSITION_COLOR; } // getPositionColorShader
}
