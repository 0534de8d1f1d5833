// Stand-in of the host (Minecraft 1.20.1 / Forge 47): posted around each HUD overlay drawn (Pre before it, Post
// after it), getOverlay() naming the overlay. Cancelling Pre skips that overlay and its Post.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final NamedGuiOverlay overlay;

    public RenderGuiOverlayEvent(GuiGraphics guiGraphics, NamedGuiOverlay overlay) { this.guiGraphics = guiGraphics; this.overlay = overlay; }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public NamedGuiOverlay getOverlay() { return overlay; }

    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(GuiGraphics guiGraphics, NamedGuiOverlay overlay) { super(guiGraphics, overlay); }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics guiGraphics, NamedGuiOverlay overlay) { super(guiGraphics, overlay); }
    }
}
