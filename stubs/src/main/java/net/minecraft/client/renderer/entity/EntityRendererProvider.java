// Stand-in of the host (Minecraft 1.20.1 / Forge 47): makes an entity renderer from the client's render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

        public ModelPart m_174023_(ModelLayerLocation layer) { return new ModelPart(layer); } // bakeLayer
        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; } // getItemInHandRenderer
    }
}
