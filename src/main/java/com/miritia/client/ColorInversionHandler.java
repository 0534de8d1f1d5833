/*
 * Runs a timed client-side effect with a strength that fades in and out; the strength drives grey
 * fog and a dark screen-edge overlay. While the effect is active it also caps render distance and
 * mutes music. handlePacket switches the effect on for a number of ticks, or off at once. Each END
 * client tick counts the timer down and moves inversionStrength toward 1 while the effect is on
 * and toward 0 afterwards. The fog and overlay handlers read the strength each frame. The
 * render-distance and sound handlers use isActive, which stays true until the fade-out finishes.
 * When no level is loaded, the timer state is reset.
 */
package com.miritia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ColorInversionHandler {

    /**
     * inversionActive and ticksRemaining form the timer. inversionStrength moves between 0 and 1
     * by FADE_SPEED per tick, so a full fade in either direction takes about 20 ticks.
     */
    private static boolean inversionActive = false;
    private static int ticksRemaining = 0;
    private static float inversionStrength = 0.0f;
    private static final float FADE_SPEED = 0.05f;
    /** The player's render distance before the cap, put back once the effect ends; 0 when none is kept. */
    private static int savedRenderDistance = 0;

    /**
     * Turning the effect on restarts the timer but keeps the current strength, so the fade-in
     * continues from wherever it stands. Turning it off sets the strength to zero at once, with no
     * fade-out. duration is in ticks, and the log divides it by 20 to show seconds. An enabled
     * call with a duration of 0 or less never counts down, so the effect stays on with its
     * strength held where it was.
     */
    public static void handlePacket(boolean enabled, int duration) {
        inversionActive = enabled;
        ticksRemaining = duration;
        if (!enabled) {
            inversionStrength = 0.0f;
        }
        System.out.println("[Unknown Host Client] Cursed vision " + (enabled ? "ENABLED" : "disabled") + (enabled ? " for " + (duration / 20) + " seconds" : ""));
    }

    /**
     * Leaves savedRenderDistance as it is; once isActive turns false, the render-distance handler
     * restores the saved value on its next tick.
     */
    public static void reset() {
        inversionActive = false;
        ticksRemaining = 0;
        inversionStrength = 0.0f;
        System.out.println("[Unknown Host Client] Cursed vision state cleared (world unload)");
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            if (inversionActive || inversionStrength > 0.0f) {
                reset();
            }
            return;
        }

        // For example, with a duration of 100 the strength reaches 1 after 20 ticks and holds. At
        // tick 100 the timer ends, and the else branch then fades the strength out over about 20
        // more ticks.
        if (inversionActive && ticksRemaining > 0) {
            ticksRemaining--;
            if (inversionStrength < 1.0f) {
                inversionStrength = Math.min(1.0f, inversionStrength + FADE_SPEED);
            }
            if (ticksRemaining <= 0) {
                inversionActive = false;
            }
        } else if (!inversionActive && inversionStrength > 0.0f) {
            inversionStrength = Math.max(0.0f, inversionStrength - FADE_SPEED);
        }
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (inversionStrength <= 0.0f) return;

        // At full strength the fog runs from 3 to 8 units. At half strength it runs from 1.5 to 8
        // + 0.5 × 20 = 18, so the fog closes in as the strength rises.
        float fogStart = 3.0f * inversionStrength;
        float fogEnd = 8.0f + (1.0f - inversionStrength) * 20.0f;

        RenderSystem.setShaderFogStart(fogStart);
        RenderSystem.setShaderFogEnd(fogEnd);
        RenderSystem.setShaderFogColor(0.5f, 0.5f, 0.5f);
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Post fires once per HUD overlay; drawn once a frame, right after the game's own vignette.
        if (event.getOverlay() != VanillaGuiOverlay.VIGNETTE.type()) return;
        if (inversionStrength <= 0.0f) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        PoseStack poseStack = event.getGuiGraphics().m_280168_();
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        renderVignette(poseStack, screenWidth, screenHeight);
    }

    // Draws four gradient quads (top, bottom, left, right) fading from dark edges to a clear center
    private static void renderVignette(PoseStack poseStack, int screenWidth, int screenHeight) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Depth testing is turned off so the overlay draws over earlier GUI output. Afterwards,
        // depth testing is switched on and blending off, whatever they were before.
        RenderSystem.disableDepthTest();

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Edge vertices get this alpha and inner vertices get 0, and the color is interpolated
        // between them; for example, strength 0.5 gives an edge alpha of 90.
        int alphaDark = (int)(180 * inversionStrength);
        int alphaLight = 0;

        float centerX = screenWidth / 2.0f;
        float centerY = screenHeight / 2.0f;
        float radiusX = screenWidth * 0.6f;
        float radiusY = screenHeight * 0.6f;

        bufferBuilder.m_252986_(matrix, 0, 0, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();
        bufferBuilder.m_252986_(matrix, screenWidth, 0, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();
        bufferBuilder.m_252986_(matrix, screenWidth, centerY - radiusY, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();
        bufferBuilder.m_252986_(matrix, 0, centerY - radiusY, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();

        bufferBuilder.m_252986_(matrix, 0, centerY + radiusY, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();
        bufferBuilder.m_252986_(matrix, screenWidth, centerY + radiusY, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();
        bufferBuilder.m_252986_(matrix, screenWidth, screenHeight, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();
        bufferBuilder.m_252986_(matrix, 0, screenHeight, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();

        bufferBuilder.m_252986_(matrix, 0, 0, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();
        bufferBuilder.m_252986_(matrix, centerX - radiusX, 0, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();
        bufferBuilder.m_252986_(matrix, centerX - radiusX, screenHeight, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();
        bufferBuilder.m_252986_(matrix, 0, screenHeight, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();

        bufferBuilder.m_252986_(matrix, centerX + radiusX, 0, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();
        bufferBuilder.m_252986_(matrix, screenWidth, 0, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();
        bufferBuilder.m_252986_(matrix, screenWidth, screenHeight, 0).m_6122_(0, 0, 0, alphaDark).m_5752_();
        bufferBuilder.m_252986_(matrix, centerX + radiusX, screenHeight, 0).m_6122_(0, 0, 0, alphaLight).m_5752_();

        BufferUploader.m_231202_(bufferBuilder.m_231175_());

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Stays true through the fade-out, so the render distance cap and music muting last until the
     * strength reaches 0.
     */
    public static boolean isActive() {
        return inversionActive || inversionStrength > 0.0f;
    }

    @SubscribeEvent
    public static void onClientTickRenderDistance(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs every tick while active, so the cap is reapplied if the option is raised again; the
        // value it replaced is kept and restored once the effect has ended.
        Minecraft mc = Minecraft.m_91087_();
        if (!isActive()) {
            if (savedRenderDistance > 0 && mc.f_91066_ != null) {
                mc.f_91066_.m_231984_().m_231514_(savedRenderDistance);
                savedRenderDistance = 0;
            }
            return;
        }

        if (mc.f_91066_ != null) {
            // Only a setting above 2 is saved and lowered; for example, 12 is stored and replaced
            // by 2. A setting of 2 or less is left alone, and nothing is saved, so nothing is
            // restored later.
            if (mc.f_91066_.m_231984_().m_231551_() > 2) {
                savedRenderDistance = mc.f_91066_.m_231984_().m_231551_();
                mc.f_91066_.m_231984_().m_231514_(2);
            }
        }
    }

    @SubscribeEvent
    public static void onPlaySound(net.minecraftforge.client.event.sound.PlaySoundEvent event) {
        if (event.getSound() == null) {
            return;
        }

        if (!isActive()) {
            return;
        }

        net.minecraft.sounds.SoundSource source = event.getSound().m_8070_();
        // Only music and record sounds are dropped, by setting the event's sound to null; sounds
        // from every other source play as usual.
        if (source == net.minecraft.sounds.SoundSource.MUSIC ||
            source == net.minecraft.sounds.SoundSource.RECORDS) {
            event.setSound(null);
        }
    }
}
