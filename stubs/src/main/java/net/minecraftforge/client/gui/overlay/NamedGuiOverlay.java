// Stand-in of the host (Minecraft 1.20.1 / Forge 47): one HUD overlay as registered, named by its id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {}
