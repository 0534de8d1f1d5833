// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the model layers the mod bakes.
package net.minecraft.client.model.geom;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation("player", "main"); // PLAYER
    public static final ModelLayerLocation f_171166_ = new ModelLayerLocation("player_slim", "main"); // PLAYER_SLIM
}
