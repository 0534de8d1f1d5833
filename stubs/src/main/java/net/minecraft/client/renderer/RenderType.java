// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a kind of mesh and its texture. A texture the resources
// lack is reported as missing when the type is made.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110446_(ResourceLocation tex) { return of("entity_cutout_no_cull", tex); } // entityCutoutNoCull
    public static RenderType m_110458_(ResourceLocation tex) { return of("entity_translucent", tex); } // entityTranslucent

    private static RenderType of(String name, ResourceLocation tex) {
        Minecraft.standinCheckTexture(tex);
        return new RenderType(name, tex);
    }

    @Override public String toString() { return name + " " + texture + (Minecraft.standinHasResource(texture) ? "" : " (MISSING)"); }
}
