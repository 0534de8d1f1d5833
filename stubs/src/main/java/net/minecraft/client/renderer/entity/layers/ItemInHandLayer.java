// Stand-in of the host (Minecraft 1.20.1 / Forge 47): draws the item in the mob's main hand, at its right arm.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;

public class ItemInHandLayer<T extends Mob, M extends PlayerModel<T>> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemRenderer;

    public ItemInHandLayer(MobRenderer<T, M> parent, ItemInHandRenderer itemRenderer) { this.itemRenderer = itemRenderer; }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity) {
        poseStack.m_85836_();
        // A fixed offset replaces Minecraft's posing at the model's arm. Only the main hand is
        // drawn, unlike Minecraft, which draws both hands and honours the mob's main arm.
        poseStack.m_252880_(-0.375f, 0.75f, -0.1f);
        itemRenderer.renderItem(entity.m_21120_(InteractionHand.MAIN_HAND), poseStack, buffer);
        poseStack.m_85849_();
    }
}
