// Stand-in of the host (Minecraft 1.20.1 / Forge 47): an extra part drawn over a mob's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Mob;

public abstract class RenderLayer<T extends Mob, M extends PlayerModel<T>> {
    public abstract void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity);
}
