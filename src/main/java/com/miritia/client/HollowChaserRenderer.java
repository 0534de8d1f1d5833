/*
 * Draws the Hollow Chaser as a standard mob on the wide-armed player model, always with one fixed
 * skin texture, and shrinks it uniformly before the model is drawn.
 */
package com.miritia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miritia.HollowChaserEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders the Hollow Chaser with the Host13 skin on the wide player model,
 * scaled slightly under a normal player.
 */
@OnlyIn(Dist.CLIENT)
public class HollowChaserRenderer extends MobRenderer<HollowChaserEntity, PlayerModel<HollowChaserEntity>> {

    private static final ResourceLocation HOST13_SKIN =
            new ResourceLocation("unknownhost", "textures/entity/host13.png");

    public HollowChaserRenderer(EntityRendererProvider.Context context) {
        // The false flag selects the wide-arm variant of the player model, and 0.5F is the shadow
        // radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(HollowChaserEntity entity) {
        return HOST13_SKIN;
    }

    @Override
    protected void m_7546_(HollowChaserEntity entity, PoseStack poseStack, float partialTickTime) {
        // Scaling to 0.9375 of full size makes a 1.8-block-tall player model about 1.69 blocks
        // tall.
        poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }
}
