// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the base of an entity's renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_; // shadowRadius

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    /** Draws the entity; the base draws nothing of its own (no name tags here). */
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {} // render

    public abstract ResourceLocation m_5478_(T entity); // getTextureLocation
}
