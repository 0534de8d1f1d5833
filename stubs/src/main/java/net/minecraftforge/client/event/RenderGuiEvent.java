// Stand-in of the host (Minecraft 1.20.1 / Forge 47): posted once a frame around the whole HUD (Pre before its
// overlays, Post after them). Cancelling Pre skips the HUD and its Post.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    public RenderGuiEvent(GuiGraphics guiGraphics) { this.guiGraphics = guiGraphics; }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphics guiGraphics) { super(guiGraphics); }
    }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics guiGraphics) { super(guiGraphics); }
    }
}
