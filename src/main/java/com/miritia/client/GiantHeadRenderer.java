package com.miritia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miritia.GiantHeadEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders the Giant Head anomaly: a cube textured with the head region of
 * the Host12 skin, scaled by the entity's head scale.
 */
@OnlyIn(Dist.CLIENT)
public class GiantHeadRenderer extends EntityRenderer<GiantHeadEntity> {

    private static final ResourceLocation HOST12_SKIN =
            new ResourceLocation("unknownhost", "textures/entity/host12.png");

    /** Base cube half size in blocks before scaling. */
    private static final float HALF = 0.25f;
    /** One texel of a 64 pixel wide skin, in UV units. */
    private static final float PX = 1f / 64f;

    public GiantHeadRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(GiantHeadEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The scale applies to the whole cube, whose side is 2 * HALF * s. For example, s = 20
        // gives a head 10 blocks across.
        float s = entity.getHeadScale();
        poseStack.m_85836_();
        // Negated, so the front (+Z) face turns to where the entity faces.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        poseStack.m_85841_(s, s, s);

        // Push the fog limits far out for this draw so fog does not eat the
        // head at long range. Restored below.
        MultiBufferSource.BufferSource src =
                Minecraft.m_91087_().m_91269_().m_110104_();
        float prevFogStart = RenderSystem.getShaderFogStart();
        float prevFogEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(8192.0f);
        RenderSystem.setShaderFogEnd(16384.0f);

        VertexConsumer consumer =
                src.m_6299_(RenderType.m_110458_(HOST12_SKIN));
        PoseStack.Pose pose = poseStack.m_85850_();
        renderHeadCube(pose, consumer);
        // Kept before the fog restore, so the cube is drawn under the far fog limits. The previous
        // values are put back right after.
        src.m_109911_();

        RenderSystem.setShaderFogStart(prevFogStart);
        RenderSystem.setShaderFogEnd(prevFogEnd);
        poseStack.m_85849_();
    }

    /**
     * Builds the head cube, mapping each face to its region of the skin's
     * head layout.
     */
    private static void renderHeadCube(PoseStack.Pose pose, VertexConsumer c) {
        // Each face lists its corners counterclockwise as seen from outside the cube, with its
        // outward normal last. UVs are texel counts times PX on the 64-wide skin. For example, the
        // front uses texels 8 to 16 on both axes, which is 0.125 to 0.25. The six regions never
        // overlap.
        float h = HALF;
        // Corner positions (minY bottom).
        float[] nnn = {-h, -h, -h};
        float[] pnn = {h, -h, -h};
        float[] ppn = {h, h, -h};
        float[] npn = {-h, h, -h};
        float[] nnp = {-h, -h, h};
        float[] pnp = {h, -h, h};
        float[] ppp = {h, h, h};
        float[] npp = {-h, h, h};

        // Front (+Z).
        AnomalyRenderUtil.texturedFace(pose, c, nnp, pnp, ppp, npp,
                8 * PX, 8 * PX, 16 * PX, 16 * PX, 0f, 0f, 1f);
        // Back (-Z).
        AnomalyRenderUtil.texturedFace(pose, c, pnn, nnn, npn, ppn,
                24 * PX, 8 * PX, 32 * PX, 16 * PX, 0f, 0f, -1f);
        // Side (+X).
        AnomalyRenderUtil.texturedFace(pose, c, pnp, pnn, ppn, ppp,
                16 * PX, 8 * PX, 24 * PX, 16 * PX, 1f, 0f, 0f);
        // Side (-X).
        AnomalyRenderUtil.texturedFace(pose, c, nnn, nnp, npp, npn,
                0f, 8 * PX, 8 * PX, 16 * PX, -1f, 0f, 0f);
        // Top (+Y).
        AnomalyRenderUtil.texturedFace(pose, c, npp, ppp, ppn, npn,
                8 * PX, 0f, 16 * PX, 8 * PX, 0f, 1f, 0f);
        // Bottom (-Y).
        AnomalyRenderUtil.texturedFace(pose, c, nnn, pnn, pnp, nnp,
                16 * PX, 0f, 24 * PX, 8 * PX, 0f, -1f, 0f);
    }

    @Override
    public ResourceLocation m_5478_(GiantHeadEntity entity) {
        return HOST12_SKIN;
    }
}
