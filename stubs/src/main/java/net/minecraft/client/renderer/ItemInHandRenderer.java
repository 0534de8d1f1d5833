// Stand-in of the host (Minecraft 1.20.1 / Forge 47): draws an item held by an entity as a small cube.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private static final ResourceLocation ITEMS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    public void renderItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer) {
        if (stack == null || stack.m_41619_()) return;
        PlayerModel.box(poseStack.m_85850_(), buffer.m_6299_(RenderType.m_110446_(ITEMS)), 0, 0, 0, 0.1f, 0.3f, 0.1f);
    }
}
