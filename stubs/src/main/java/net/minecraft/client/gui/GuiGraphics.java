// Stand-in of the host (Minecraft 1.20.1 / Forge 47): 2D drawing of the HUD and screens, recorded in the frame
// (textures, fills, text); a texture the resources lack is reported as missing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; } // pose

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { // blit
        Minecraft.standinCheckTexture(tex);
        Minecraft.standinDraw("texture " + tex + (Minecraft.standinHasResource(tex) ? "" : " (MISSING)") + " at " + x + "," + y
                + " size " + w + "x" + h + (RenderSystem.blend() ? " blend" : ""));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
        Minecraft.standinDraw(String.format("fill %d,%d..%d,%d color #%08X", x1, y1, x2, y2, color));
    }

    public int m_280653_(Font font, Component text, int x, int y, int color) { // drawCenteredString
        String s = text.getString();
        Minecraft.standinDraw(String.format("text \"%s\" centred at %d,%d color #%06X", s, x, y, color & 0xFFFFFF));
        return x + font.width(s) / 2;
    }
}
