/*
 * Draws the Framewalker as one flat textured quad built by AnomalyRenderUtil.quadXY, rotated about
 * the vertical axis by the entity's yaw and shaken slightly while the entity is aggressive. The
 * same texture is reported as the renderer's texture location, and the shadow radius is zeroed at
 * construction.
 */
package com.miritia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miritia.FramewalkerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders the Framewalker anomaly as a tall silhouette quad turned with the
 * entity's yaw.
 */
@OnlyIn(Dist.CLIENT)
public class FramewalkerRenderer extends EntityRenderer<FramewalkerEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("unknownhost", "textures/entity/anomaly_silhouette.png");

    /** Half the figure's width. */
    private static final float HALF_WIDTH = 0.85f;
    /** Figure height in blocks. */
    private static final float HEIGHT = 2.4f;

    public FramewalkerRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow.
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(FramewalkerEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Everything pushed here is undone by the pop at the end, so the rotation and jitter never
        // leak into later renders.
        poseStack.m_85836_();
        // Turn the quad with the entity's yaw.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
        // Small position jitter while the entity is aggressive.
        if (entity.isAggressive()) {
            // Each random draw lies in [0, 1), and subtracting 0.5 then scaling gives offsets
            // within ±0.0175 blocks on X and Y, redrawn every frame.
            float jitter = 0.035f;
            poseStack.m_85837_(
                    (entity.m_9236_().f_46441_.m_188501_() - 0.5f) * jitter,
                    (entity.m_9236_().f_46441_.m_188501_() - 0.5f) * jitter,
                    0.0);
        }
        // With half-width 0.85 and height 2.4, the quad spans 1.7 by 2.4 blocks and is drawn at
        // full alpha.
        AnomalyRenderUtil.quadXY(poseStack.m_85850_(),
                buffer.m_6299_(RenderType.m_110458_(TEXTURE)), HALF_WIDTH, HEIGHT, 0xFF);
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(FramewalkerEntity entity) {
        return TEXTURE;
    }
}
