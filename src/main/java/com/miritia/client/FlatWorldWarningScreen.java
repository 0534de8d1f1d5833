package com.miritia.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One time warning shown when a player is in a superflat world, explaining
 * which events behave differently there. One click and off you go.
 */
@OnlyIn(Dist.CLIENT)
public class FlatWorldWarningScreen extends Screen {

    private static final Component SCREEN_TITLE =
            Component.m_237113_("\u00a74UNKNOWN HOST");
    private static final Component HEADING =
            Component.m_237113_("\u00a7cSUPERFLAT WORLD DETECTED");

    private static final Component[] LINES = {
            Component.m_237113_("\u00a77You are playing in a superflat world."),
            Component.m_237113_("\u00a77Its surface sits near \u00a7fY = -60\u00a77, so some events"),
            Component.m_237113_("\u00a77behave differently or cannot happen here."),
            Component.m_237113_(""),
            Component.m_237113_("\u00a78- \u00a7fMining Host13 \u00a77is disabled in this world"),
            Component.m_237113_("\u00a78- \u00a77events that need caves, depth or trees may differ"),
            Component.m_237113_(""),
            Component.m_237113_("\u00a77Everything else works as usual. Good luck.")
    };

    public FlatWorldWarningScreen() {
        super(SCREEN_TITLE);
    }

    /** Queues the warning; the handler shows it once the world is loaded
     *  and no other screen is open. */
    public static void open() {
        FlatWorldWarningHandler.queue();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The button is 120 wide and centred at x = width/2 - 60. Its top, at height/2 + 62, sits
        // 14 pixels below the last text row.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Ok"),
                        button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 60, this.f_96544_ / 2 + 62,
                        120, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Dim the world behind the panel so the text is easy to read.
        gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xD0090A0E);

        int cx = this.f_96543_ / 2;
        // Layout measured from top: title at +0, heading at +18, rule at +32, first line at +42.
        // The last of the eight lines lands at +126, which is height/2 + 48.
        int top = this.f_96544_ / 2 - 78;

        gfx.m_280653_(this.f_96547_, SCREEN_TITLE, cx, top, 0xFFFFFF);
        gfx.m_280653_(this.f_96547_, HEADING, cx, top + 18, 0xFFFFFF);
        // A rule 260 pixels wide and 1 pixel tall, centred under the heading.
        gfx.m_280509_(cx - 130, top + 32, cx + 130, top + 33, 0xFFA52237);

        int y = top + 42;
        for (Component line : LINES) {
            gfx.m_280653_(this.f_96547_, line, cx, y, 0xFFFFFF);
            y += 12;
        }

        // Called after the panel, so anything the superclass draws, such as the button, lands on
        // top of it.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    /** Escape closes the screen as well as the button. */
    @Override
    public boolean m_6913_() {
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
