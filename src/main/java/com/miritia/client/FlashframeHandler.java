package com.miritia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.miritia.network.AnomalyFlashPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-side handler for the "flash" jumpscare.
 *
 * <p>On each {@link TickEvent} the active flash and tear counters are decremented; on
 * {@link RenderLevelStageEvent} the active figures are drawn as camera-facing
 * quads at their stored positions; on {@link RenderGuiEvent} (once a frame, over the HUD)
 * a fullscreen white flash is alpha-faded over the configured duration.
 */
@Mod.EventBusSubscriber(modid = "unknownhost", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class FlashframeHandler {

    /**
     * Same texture path as FramewalkerRenderer's TEXTURE, drawn here on a quad for each figure.
     */
    private static final ResourceLocation SILHOUETTE =
            new ResourceLocation("unknownhost", "textures/entity/anomaly_silhouette.png");

    /** Maximum peak alpha of the full-screen flash overlay (scaled by intensity). */
    private static final float MAX_FLASH_ALPHA = 0.78f;

    /** Ticks remaining on the active flash-frame. Zero means no flash. */
    private static int flashTicks = 0;
    /** Total ticks of the active flash-frame (used for alpha shaping). */
    private static int flashTotalTicks = 0;
    /** Selected intensity in [0, 1] (scales the peak overlay alpha). */
    private static float flashIntensity = 1.0f;
    /** Figures to render during the active flash. Empty when no flash is active. */
    private static List<AnomalyFlashPacket.Figure> figures = new ArrayList<>();

    /** Ticks remaining on the screen-tear overlay. */
    private static int tearTicks = 0;

    /** Client-side RNG for the cosmetic screen-tear overlay. */
    private static final Random RANDOM = new Random();

    /** Activates a flash. Any previous flash is replaced. */
    public static void startFlash(int durationTicks, float intensity, List<AnomalyFlashPacket.Figure> figs) {
        // A zero or negative duration leaves flashTicks at or below zero, so nothing is drawn and
        // the tick handler never counts it down.
        flashTicks = durationTicks;
        // Kept at 1 or more so renderFlash never divides by zero. With a 0-tick duration, progress
        // would be 0/1 anyway.
        flashTotalTicks = Math.max(1, durationTicks);
        // Clamped to [0, 1]. For example, 1.4 becomes 1.0 and -0.2 becomes 0.0, so the peak alpha
        // never exceeds MAX_FLASH_ALPHA.
        flashIntensity = Math.max(0.0f, Math.min(1.0f, intensity));
        // Copied, so later changes to the caller's list do not change what is drawn during this
        // flash.
        figures = new ArrayList<>(figs);
    }

    /** Activates the screen-tear distortion for the given duration. */
    public static void startTear(int durationTicks) {
        tearTicks = durationTicks;
    }

    /**
     * flashTotalTicks drops to 0 here. That cannot divide by zero, because renderFlash only runs
     * while flashTicks is above 0. flashIntensity is left as is until the next startFlash.
     */
    public static void reset() {
        flashTicks = 0;
        flashTotalTicks = 0;
        figures = new ArrayList<>();
        tearTicks = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase decrements each counter once per tick, so a 20-tick flash
        // stays up for 20 ticks.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // When mc.f_91073_ is null, both effects are cleared so they cannot carry into the
            // next world.
            if (flashTicks > 0 || tearTicks > 0) reset();
            return;
        }
        if (flashTicks > 0) {
            flashTicks--;
            // The figure list is emptied on the tick the flash runs out. This keeps it empty
            // whenever no flash is active.
            if (flashTicks <= 0) {
                figures = new ArrayList<>();
            }
        }
        if (tearTicks > 0) {
            tearTicks--;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws at the AFTER_WEATHER stage only; every other stage returns at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if (flashTicks <= 0 || figures.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

        // Push the fog far out for the duration of this draw pass. Restored below.
        float prevFogStart = RenderSystem.getShaderFogStart();
        float prevFogEnd = RenderSystem.getShaderFogEnd();
        // Fog starts and ends far beyond any figure's distance, so the silhouettes are not faded
        // by fog.
        RenderSystem.setShaderFogStart(4096.0f);
        RenderSystem.setShaderFogEnd(8192.0f);

        for (AnomalyFlashPacket.Figure fig : figures) {
            poseStack.m_85836_();
            // Figure coordinates are world positions. Subtracting camPos places them relative to
            // the camera, in the same frame as the event's pose stack.
            poseStack.m_85837_(fig.x() - camPos.f_82479_, fig.y() - camPos.f_82480_, fig.z() - camPos.f_82481_);
            // Face the camera horizontally.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - camera.m_90590_()));
            // Width follows height. A 2.5-block figure gets halfW 0.8, which makes a quad 1.6
            // blocks wide.
            float halfW = fig.height() * 0.32f;
            AnomalyRenderUtil.quadXY(poseStack.m_85850_(),
                    buffer.m_6299_(RenderType.m_110458_(SILHOUETTE)), halfW, fig.height(), 255);
            poseStack.m_85849_();
        }
        // Kept before the fog restore below, so the queued figure quads still render under the far
        // fog.
        buffer.m_109911_();

        // Restore fog so subsequent entities/terrain render normally.
        RenderSystem.setShaderFogStart(prevFogStart);
        RenderSystem.setShaderFogEnd(prevFogEnd);
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // The flash is drawn before the tear, so the tear bands land on top of it.
        if (flashTicks > 0) {
            renderFlash(event.getGuiGraphics().m_280168_(), w, h);
        }
        if (tearTicks > 0) {
            renderTear(event.getGuiGraphics().m_280168_(), w, h);
        }
    }

    /** Renders the full-screen white flash overlay for the Flashframe. */
    private static void renderFlash(PoseStack poseStack, int w, int h) {
        // Fades linearly as the remaining ticks run down.
        float progress = (float) flashTicks / flashTotalTicks;
        // For intensity 1 and a 20-tick flash: the first frame gives alpha 0.78 (a = 198), and 10
        // ticks left gives 0.39 (a = 99).
        float alpha = MAX_FLASH_ALPHA * flashIntensity * progress;
        int a = (int) (alpha * 255f);
        // A zero alpha would draw nothing visible, so the fill is skipped.
        if (a <= 0) return;

        fillQuad(poseStack, 0, 0, w, h, 0xFF, 0xFF, 0xFF, a);
    }

    /**
     * Renders the screen-tear distortion: a set of randomly sized horizontal
     * bands shifted sideways. Mostly black bars with the occasional bright sliver.
     */
    private static void renderTear(PoseStack poseStack, int w, int h) {
        // Draws 5 to 8 bands, re-rolled every frame, so the tear flickers rather than holding
        // still.
        int bands = 5 + RANDOM.nextInt(4);
        for (int i = 0; i < bands; i++) {
            // Math.max(1, h) keeps the bound positive, since Random.nextInt throws for 0.
            int y = RANDOM.nextInt(Math.max(1, h));
            // Bands are 2 to 8 pixels tall.
            int bandH = 2 + RANDOM.nextInt(7);
            // Shift sideways (negative up to positive) so the scanlines tear.
            int dx = RANDOM.nextInt(31) - 15;
            // About one band in four is a light sliver; the rest are dark bars.
            boolean sliver = RANDOM.nextFloat() < 0.25f;
            if (sliver) {
                // Both edges shift by dx, so every band keeps the full width w.
                fillQuad(poseStack, dx, y, w + dx, y + bandH, 0xEB, 0xEB, 0xF0, 150);
            } else {
                fillQuad(poseStack, dx, y, w + dx, y + bandH, 0x00, 0x00, 0x00, 205);
            }
        }
    }

    /** Draws an axis-aligned solid-color quad in GUI space. */
    private static void fillQuad(PoseStack poseStack, int x0, int y0, int x1, int y1,
                                 int r, int g, int b, int a) {
        // State is set on every call, and depth test and blend are restored afterwards, so callers
        // need no setup.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Corners go x0y0, x0y1, x1y1, x1y0 as one QUADS primitive. Colour components are 0-255.
        bb.m_252986_(mat, x0, y0, 0.0F).m_6122_(r, g, b, a).m_5752_();
        bb.m_252986_(mat, x0, y1, 0.0F).m_6122_(r, g, b, a).m_5752_();
        bb.m_252986_(mat, x1, y1, 0.0F).m_6122_(r, g, b, a).m_5752_();
        bb.m_252986_(mat, x1, y0, 0.0F).m_6122_(r, g, b, a).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /** Returns true while a flash is currently active. */
    public static boolean isFlashing() {
        return flashTicks > 0;
    }
}
