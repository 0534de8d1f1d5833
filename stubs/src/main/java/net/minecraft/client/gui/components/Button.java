// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a labelled button; pressing it runs its action.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Built through its builder, 150 by 20 unless bounds are set; press always runs the action, since
 * this stub has no active flag, unlike Minecraft's button, which ignores clicks while inactive.
 */
public class Button {
    public interface OnPress { void onPress(Button button); }

    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); } // builder

    public Component getMessage() { return message; }
    public void press() { onPress.onPress(this); }

    public void render() { Minecraft.standinDraw("button \"" + message.getString() + "\" at " + x + "," + y + " size " + width + "x" + height); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int width, int height) { // bounds
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(message, onPress, x, y, width, height); } // build
    }
}
