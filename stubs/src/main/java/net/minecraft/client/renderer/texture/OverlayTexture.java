// Stand-in of the host (Minecraft 1.20.1 / Forge 47): packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16; // NO_OVERLAY (u 0, v 10)
}
