package com.miritia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miritia.PhantomPlayerEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side mob renderer for {@link PhantomPlayerEntity}.
 *
 * Uses {@link PlayerModel} with either the wide (Steve) or slim (Alex)
 * skin, depending on the entity's slim flag.
 */
@OnlyIn(Dist.CLIENT)
public class PhantomPlayerRenderer extends MobRenderer<PhantomPlayerEntity, PlayerModel<PhantomPlayerEntity>> {

    /**
     * Both textures come from the "minecraft" namespace, so no skin asset of this mod is needed.
     */
    private static final ResourceLocation STEVE_TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX_TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    private final PlayerModel<PhantomPlayerEntity> wideModel;
    private final PlayerModel<PhantomPlayerEntity> slimModel;

    public PhantomPlayerRenderer(EntityRendererProvider.Context context) {
        // The base model is the wide (Steve) one
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);

        // Pre-build the slim (Alex) model so we can swap without allocating each frame
        this.wideModel  = this.f_115290_;
        // Both models are built once here, so the per-frame render only swaps references.
        // wideModel keeps the model given to super, which would otherwise be lost once f_115290_
        // is reassigned.
        this.slimModel  = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);

        // Render held items in the phantom player's hands
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    // -------------------------------------------------------------------------
    // Dynamic model selection (wide vs slim)
    // -------------------------------------------------------------------------

    @Override
    public void m_7392_(PhantomPlayerEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Switch model variant to match the entity's skin layout
        this.f_115290_ = entity.isSlim() ? slimModel : wideModel;
        // f_115290_ must be set before the super call so the base render uses the model matching
        // isSlim. It keeps that value afterwards, so every render call sets it again.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    // -------------------------------------------------------------------------
    // Texture
    // -------------------------------------------------------------------------

    @Override
    public ResourceLocation m_5478_(PhantomPlayerEntity entity) {
        // This uses the same isSlim test as the model switch, so the skin layout always matches
        // the model variant.
        return entity.isSlim() ? ALEX_TEXTURE : STEVE_TEXTURE;
    }

    // -------------------------------------------------------------------------
    // Scale
    // -------------------------------------------------------------------------

    @Override
    protected void m_7546_(PhantomPlayerEntity entity, PoseStack poseStack, float partialTick) {
        // 0.9375 is 15/16, applied equally to all three axes.
        float s = 0.9375f;
        poseStack.m_85841_(s, s, s);
    }
}
