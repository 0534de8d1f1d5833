// Stand-in of the host (Minecraft 1.20.1 / Forge 47): draws a mob with its model, its texture and its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends PlayerModel<T>> extends EntityRenderer<T> {
    protected M f_115290_; // model
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        f_115290_ = model;
        f_114477_ = shadowRadius;
    }

    protected boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); } // addLayer

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {} // scale

    /**
     * Minecraft's LivingEntityRenderer also flips and lifts the pose, animates the model, tints a
     * hurt mob and skips an invisible one. This stub does none of that: it always draws the model
     * cutout with no overlay, turned by entityYaw rather than the body's rotation.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - entityYaw));
        m_7546_(entity, poseStack, partialTicks);
        f_115290_.renderToBuffer(poseStack, buffer.m_6299_(RenderType.m_110446_(m_5478_(entity))), packedLight, OverlayTexture.f_118083_);
        for (RenderLayer<T, M> layer : layers) layer.render(poseStack, buffer, packedLight, entity);
        poseStack.m_85849_();
    }
}
