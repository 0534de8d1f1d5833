package com.miritia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.miritia.ModSounds;
import com.miritia.SystemScareManager;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class JumpscareScreen {
    private static final ResourceLocation JUMPSCARE_TEXTURE = new ResourceLocation("unknownhost", "textures/gui/jumpscare.png");
    private static final ResourceLocation JUMPSCARE2_TEXTURE = new ResourceLocation("unknownhost", "textures/gui/jumpscare2.png");
    private static final ResourceLocation JUMPSCARE3_TEXTURE = new ResourceLocation("unknownhost", "textures/gui/jumpscare3.png");
    private static final ResourceLocation BAN_JUMPSCARE_TEXTURE = new ResourceLocation("unknownhost", "textures/gui/ban_jumpscare.png");
    /**
     * All state is static, so only one jumpscare is shown at a time.
     */
    private static boolean isActive = false;
    private static int displayTicks = 0;
    private static final int DISPLAY_DURATION = 100; // 5 seconds default
    private static String currentType = "asset1";
    /**
     * While true, show() returns early for every type except the control types checked above the
     * gate.
     */
    private static boolean systemScareActive = false; // No game overlay when cmd window opens
    
    // Flicker effect for asset2
    private static boolean isVisible = true;
    private static int flickerTimer = 0;
    private static int nextFlickerDelay = 0;
    private static final Random RANDOM = new Random();

    /**
     * Control types are tested before the systemScareActive gate. This order matters because
     * otherwise a restore type could never clear the flag that blocks it. None of these control
     * types set isActive.
     */
    public static void show(String type) {
        // Fake ban: open GUI only, no overlay/texture
        if (type.equals("fake_ban")) {
            Minecraft mc = Minecraft.m_91087_();
            // mc.execute queues the screen change on the client thread instead of running it in
            // place.
            mc.execute(() -> mc.m_91152_(new FakeBanScreen()));
            return;
        }

        // System scare: minimize window, then restore
        if (type.equals("system_scare_start")) {
            systemScareActive = true; // Block game overlay
            SystemScareManager.minimizeWindow();
            return;
        }

        if (type.equals("system_scare_restore")) {
            systemScareActive = false; // Allow game overlay again
            SystemScareManager.restoreWindow();
            return;
        }

        // "system_scare_end" behaves exactly like "system_scare_restore".
        if (type.equals("system_scare_end")) {
            systemScareActive = false;
            SystemScareManager.restoreWindow();
            return;
        }

        // CMD leave screen: minimize, open cmd with leave message, then restore
        if (type.equals("cmd_leave_start")) {
            systemScareActive = true;
            SystemScareManager.minimizeWindowSilent();
            SystemScareManager.openCmdLeaveWindow();
            return;
        }

        if (type.equals("cmd_leave_restore")) {
            systemScareActive = false;
            SystemScareManager.restoreWindow();
            return;
        }

        // Hacked console: minimize, open hacked console, then restore
        if (type.equals("hacked_console_start")) {
            systemScareActive = true;
            SystemScareManager.minimizeWindowSilent();
            SystemScareManager.openHackedConsole();
            return;
        }

        if (type.equals("hacked_console_restore")) {
            systemScareActive = false;
            SystemScareManager.restoreWindow();
            return;
        }

        // Block ALL jumpscares until system scare restores
        if (systemScareActive) {
            return;
        }

        // Calling show during an active jumpscare restarts it. The counters reset and the new type
        // replaces the old one.
        isActive = true;
        displayTicks = 0;
        currentType = type;
        isVisible = true;
        flickerTimer = 0;
        // Each jumpscare starts visible, with a random 1–8 tick wait before the first flicker
        // toggle.
        nextFlickerDelay = getRandomFlickerDelay();

        // Play ban jumpscare sound when the ban screen appears
        if (type.equals("ban_jumpscare")) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                // This sound plays once at volume 2.0, here and only for "ban_jumpscare".
                mc.f_91074_.m_5496_(ModSounds.BAN_JUMPSCARE.get(), 2.0F, 1.0F);
            }
        }

        System.out.println("[Unknown Host] Jumpscare activated: " + type);
    }

    public static void tick() {
        if (isActive) {
            // displayTicks reaches 1 on the first tick after show.
            displayTicks++;

            // Handle flicker for asset2
            if (currentType.equals("asset2")) {
                flickerTimer++;
                // Each toggle draws a new 1–8 tick delay, so the on and off phases have uneven
                // lengths.
                if (flickerTimer >= nextFlickerDelay) {
                    isVisible = !isVisible;
                    flickerTimer = 0;
                    nextFlickerDelay = getRandomFlickerDelay();
                }
            }

            // Different durations for different types
            int duration = DISPLAY_DURATION;
            // Types with no case here, including unknown names, use DISPLAY_DURATION (100 ticks).
            if (currentType.equals("asset3") || currentType.equals("bed_house")) {
                // Asset3/bed_house: show briefly
                duration = 48; // ~2.4 seconds
            } else if (currentType.equals("ban_jumpscare")) {
                duration = 21; // ~1.05s
            }

            // Because the increment happens first, the overlay stays active for exactly duration
            // ticks. For example, 21 ticks is about 1.05 s at 20 ticks/s.
            if (displayTicks >= duration) {
                isActive = false;
                displayTicks = 0;
            }
        }
    }

    /**
     * nextInt(8) returns 0–7, so the delay is 1–8 and never 0. Every flicker phase therefore lasts
     * at least one tick.
     */
    private static int getRandomFlickerDelay() {
        // Random delay between 1 and 8 ticks so it flickers erratically
        return 1 + RANDOM.nextInt(8);
    }

    public static void render(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        if (!isActive) {
            return;
        }

        // For asset2, don't render when invisible (flicker on/off)
        if (currentType.equals("asset2") && !isVisible) {
            return;
        }

        // Select texture based on jumpscare type
        ResourceLocation texture = JUMPSCARE_TEXTURE;
        if (currentType.equals("asset2")) {
            texture = JUMPSCARE2_TEXTURE;
        } else if (currentType.equals("asset3") || currentType.equals("bed_house")) {
            texture = JUMPSCARE3_TEXTURE;
        } else if (currentType.equals("ban_jumpscare")) {
            texture = BAN_JUMPSCARE_TEXTURE;
        }

        // Fill entire screen
        RenderSystem.enableBlend();
        // Blend state is global. It is enabled only around this draw and disabled again
        // afterwards.
        RenderSystem.defaultBlendFunc();

        // Render the image with correct dimensions
        guiGraphics.m_280163_(texture, 0, 0, 0.0F, 0.0F, screenWidth, screenHeight, screenWidth, screenHeight);

        RenderSystem.disableBlend();
    }

    public static boolean isActive() {
        return isActive;
    }
}
