// Stand-in of the host (Minecraft 1.20.1 / Forge 47): shown while the local player is dead.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen() { super(Component.m_237113_("You Died!")); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x60500000);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 30, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_7043_() { return false; }
}
