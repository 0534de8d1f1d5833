// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a baked model, known by the layer it came from.
package net.minecraft.client.model.geom;

public record ModelPart(ModelLayerLocation layer) {}
