// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a tag's name.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
