/*
 * Draws an AnomalyTumblerEntity as a 0.9-unit textured cube whose bottom rests on the entity's
 * position, turned by the entity's yaw and then rolled by getRoll(). The renderer pushes a pose,
 * translates and rotates it, emits the cube through AnomalyRenderUtil, and then pops the pose, so
 * these transforms apply only to this entity. The cube is drawn with AnomalyRenderUtil's fixed
 * light value, so the packedLight argument goes unused.
 */
package com.miritia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miritia.AnomalyTumblerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AnomalyTumblerRenderer extends EntityRenderer<AnomalyTumblerEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("unknownhost", "textures/entity/anomaly_black.png");

    /**
     * Half the cube's edge, which is also the upward lift that puts the bottom face at the
     * entity's y.
     */
    private static final float HALF_SIZE = 0.45f;

    public AnomalyTumblerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(AnomalyTumblerEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Lift the cube so its bottom rests on the entity's position
        poseStack.m_85837_(0.0, HALF_SIZE, 0.0);
        // The first rotation uses -entityYaw. The roll rotation comes after it and so acts in the
        // frame that has already been turned to face the entity's heading.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.getRoll()));
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110446_(TEXTURE));
        AnomalyRenderUtil.cube(poseStack.m_85850_(), consumer, HALF_SIZE);
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(AnomalyTumblerEntity entity) {
        return TEXTURE;
    }
}
