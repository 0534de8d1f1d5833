// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a living entity's attribute, with its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {}
