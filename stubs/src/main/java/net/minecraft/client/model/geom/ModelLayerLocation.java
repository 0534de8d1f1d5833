// Stand-in of the host (Minecraft 1.20.1 / Forge 47): names a model's layer.
package net.minecraft.client.model.geom;

public record ModelLayerLocation(String model, String layer) {
    @Override public String toString() { return "minecraft:" + model + "#" + layer; }
}
