// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the game window. Its handle is a real GLFW window (no client
// API, so no GL) when a display is there, else 0; its size is fixed.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    public static final int WIDTH = 854, HEIGHT = 480, GUI_SCALE = 2;
    private long handle;

    public Window() {
        try {
            String display = System.getenv("DISPLAY"), wayland = System.getenv("WAYLAND_DISPLAY");
            if ((display == null || display.isEmpty()) && (wayland == null || wayland.isEmpty())) return;
            if (!GLFW.glfwInit()) return;
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft 1.20.1 (stand-in)", 0, 0);
            if (handle != 0) GLFW.glfwShowWindow(handle);
        } catch (Throwable t) {
            System.err.println("[stand-in] no GLFW window: " + t);
            handle = 0;
        }
    }

    public long m_85439_() { return handle; } // getWindow
    public int m_85445_() { return WIDTH / GUI_SCALE; } // getGuiScaledWidth
    public int m_85446_() { return HEIGHT / GUI_SCALE; } // getGuiScaledHeight

    /** Lets the window system process its events (iconify, restore, focus). */
    public void pollEvents() { if (handle != 0) GLFW.glfwPollEvents(); }

    public String describe() {
        if (handle == 0) return "window " + WIDTH + "x" + HEIGHT + " (no display)";
        return "window " + WIDTH + "x" + HEIGHT + (GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_ICONIFIED) != 0 ? " iconified" : " shown")
                + (GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_FOCUSED) != 0 ? " focused" : "");
    }
}
