/*
 * Shows a screen styled as a server disconnect with a ban message: a dirt texture with four
 * centered lines of text and one button. The first press of the button shows JumpscareScreen and
 * then queues clearing the current screen on the client executor. Later presses do nothing.
 */
package com.miritia.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FakeBanScreen extends Screen {

    private static final Component TITLE = Component.m_237113_("Disconnected");
    private static final Component BAN_REASON = Component.m_237113_("§cYou have been banned from this server");
    private static final Component BAN_BY = Component.m_237113_("§7Banned by: §4Host13");
    private static final Component BAN_REASON_TEXT = Component.m_237113_("§7Reason: §fYou were not supposed to be here");

    private static final ResourceLocation DIRT_BACKGROUND = new ResourceLocation("unknownhost", "textures/gui/dirt_background.png");

    /**
     * Guards the button so the jumpscare starts at most once for each screen instance.
     */
    private boolean jumpscareTriggered = false;

    public FakeBanScreen() {
        super(TITLE);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The button is 200 wide, centered horizontally, with its top 60 pixels below mid-screen,
        // under the last text line at +10.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back to server list"), button -> {
            if (!jumpscareTriggered) {
                jumpscareTriggered = true;
                triggerJumpscare();
            }
        }).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 60, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The texture is drawn once across the whole screen, because the region size and the
        // texture size passed are both the screen's width and height.
        graphics.m_280163_(DIRT_BACKGROUND, 0, 0, 0, 0, this.f_96543_, this.f_96544_, this.f_96543_, this.f_96544_);
        RenderSystem.disableBlend();

        // The lines sit at -60, -30, -10 and +10 from mid-screen; where the text carries § codes,
        // those codes set its colors.
        graphics.m_280653_(this.f_96547_, TITLE, this.f_96543_ / 2, this.f_96544_ / 2 - 60, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, BAN_REASON, this.f_96543_ / 2, this.f_96544_ / 2 - 30, 0xFF5555);
        graphics.m_280653_(this.f_96547_, BAN_BY, this.f_96543_ / 2, this.f_96544_ / 2 - 10, 0xAAAAAA);
        graphics.m_280653_(this.f_96547_, BAN_REASON_TEXT, this.f_96543_ / 2, this.f_96544_ / 2 + 10, 0xAAAAAA);

        // The superclass draws the button after the text, so the button lies on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return true;
    }

    private void triggerJumpscare() {
        Minecraft mc = Minecraft.m_91087_();

        JumpscareScreen.show("ban_jumpscare");

        // Clearing the screen is queued with execute rather than done directly inside the button
        // callback; it runs after JumpscareScreen.show has been called.
        mc.execute(() -> {
            mc.m_91152_(null);
        });
    }
}
