/*
 * Draws a tentacle as a tapered, bent tube for a RealityBreakTentacleEntity. The render pass reads
 * the entity's animation phase and reach, gets the total length and per-height sideways bend from
 * RealityBreakAnimation, and splits the tube into rings along its height. Each band between two
 * rings is emitted as quads through addQuad, which places four corners that addVertex writes in
 * black, full-bright, into the texture's render buffer.
 */
package com.miritia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miritia.RealityBreakAnimation;
import com.miritia.RealityBreakTentacleEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders the black tentacle during the reality-break sequence.
 *
 * <p>Length and bend are computed by {@link RealityBreakAnimation}.
 *
 * <p>A simple layered-cylinder mesh is drawn with the custom black texture.
 */
@OnlyIn(Dist.CLIENT)
public class RealityBreakTentacleRenderer extends EntityRenderer<RealityBreakTentacleEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("unknownhost", "textures/entity/anomaly_black.png");

    public RealityBreakTentacleRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0f; // no shadow
    }

    @Override
    public void m_7392_(RealityBreakTentacleEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Pushed here and popped after the mesh, so any pose change stays local to this draw.
        poseStack.m_85836_();

        float phase  = entity.getAnimationPhase();
        float reach  = entity.getReach();
        float length = RealityBreakAnimation.length(phase, reach);

        // Thick tentacle — base of 1.2, thicker while phase is in [0.6, 0.8)
        float knot = (phase >= 0.60f && phase < 0.80f) ? 0.4f : 0f;
        // Example: phase 0.7 gives 1.2 + 0.4 = 1.6, while phase 0.8 falls back to 1.2.
        float baseThickness = 1.2f + knot;

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEXTURE));

        // 25 bands by 16 sides gives 400 quads, or 1600 vertices, per frame.
        int vSegs = 25;  // Along the length
        int hSegs = 16;  // Around circumference

        for (int v = 0; v < vSegs; v++) {
            float t0 = (float) v / vSegs;
            float t1 = (float) (v + 1) / vSegs;

            // Heights scale with length, so the tip ring sits at y = length and the mesh grows
            // upward from the entity origin.
            float y0 = length * t0;
            float y1 = length * t1;

            // Linear taper toward the tip, clamped at 5% of the base
            float r0 = baseThickness * Math.max(0.05f, 1.0f - t0 * 0.95f);
            // With base 1.2 the radius runs from 1.2 at t = 0 to 1.2 × 0.05 = 0.06 at t = 1, the
            // only point where the clamp is reached.
            float r1 = baseThickness * Math.max(0.05f, 1.0f - t1 * 0.95f);

            // The bend shifts each ring's centre along x only.
            float bx0 = RealityBreakAnimation.bend(phase, t0);
            float bx1 = RealityBreakAnimation.bend(phase, t1);

            int wStart = 0, wEnd = hSegs;

            for (int h = wStart; h < wEnd; h++) {
                // Angles step by 2π/16, so the last side closes the ring back at 2π.
                float a0 = (float) (h * Math.PI * 2.0 / hSegs);
                float a1 = (float) ((h + 1) * Math.PI * 2.0 / hSegs);

                addQuad(poseStack, vc,
                        bx0, y0, r0, a0, a1,
                        bx1, y1, r1,
                        packedLight);
            }
        }

        poseStack.m_85849_();
    }

    private void addQuad(PoseStack ps, VertexConsumer vc,
                         float bx0, float y0, float r0, float a0, float a1,
                         float bx1, float y1, float r1,
                         int packedLight) {
        float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
        float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);

        // Corners go bottom a0, bottom a1, top a1, top a0, giving one consistent winding for every
        // quad.
        addVertex(ps, vc, bx0 + c0 * r0, y0, s0 * r0, packedLight);
        addVertex(ps, vc, bx0 + c1 * r0, y0, s1 * r0, packedLight);
        addVertex(ps, vc, bx1 + c1 * r1, y1, s1 * r1, packedLight);
        addVertex(ps, vc, bx1 + c0 * r1, y1, s0 * r1, packedLight);
    }

    private void addVertex(PoseStack ps, VertexConsumer vc,
                           float x, float y, float z, int packedLight) {
        // Each vertex gets black colour, UV (0, 0), full brightness and a normal pointing up.
        vc.m_252986_(ps.m_85850_().m_252922_(), x, y, z)
          .m_6122_(0, 0, 0, 255)
          .m_7421_(0f, 0f)
          .m_86008_(OverlayTexture.f_118083_)
          .m_85969_(AnomalyRenderUtil.FULL_BRIGHT) // full brightness
          .m_252939_(ps.m_85850_().m_252943_(), 0f, 1f, 0f)
          .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(RealityBreakTentacleEntity entity) {
        return TEXTURE;
    }
}
