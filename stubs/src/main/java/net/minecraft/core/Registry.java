// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a registry's type (entries live in Forge's registries).
package net.minecraft.core;

public interface Registry<T> {
}
