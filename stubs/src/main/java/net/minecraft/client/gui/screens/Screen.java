// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a full screen over the game; set with Minecraft.setScreen,
// which sizes it and runs init; it draws its buttons, and `click LABEL` presses one.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_; // title
    public int f_96543_, f_96544_; // width, height
    protected Font f_96547_; // font
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component getTitle() { return f_96539_; }

    /** Sizes the screen and (re)builds its widgets. */
    public void init(Minecraft mc, int width, int height) {
        f_96547_ = mc.font();
        f_96543_ = width;
        f_96544_ = height;
        buttons.clear();
        m_7856_();
    }

    protected void m_7856_() {} // init (subclasses add their widgets)

    protected <T extends Button> T m_142416_(T widget) { buttons.add(widget); return widget; } // addRenderableWidget

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { buttons.forEach(Button::render); } // render

    public void tick() {}

    public boolean m_6913_() { return true; } // shouldCloseOnEsc
    public boolean m_7043_() { return true; } // isPauseScreen
    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); } // onClose

    /** Presses the button with that label; false when there is none. */
    public boolean click(String label) {
        for (Button b : new ArrayList<>(buttons)) {
            if (b.getMessage().getString().replaceAll("\u00a7.", "").equalsIgnoreCase(label.trim())) {
                b.press();
                return true;
            }
        }
        return false;
    }

    public List<String> buttonLabels() { return buttons.stream().map(b -> b.getMessage().getString()).toList(); }
}
