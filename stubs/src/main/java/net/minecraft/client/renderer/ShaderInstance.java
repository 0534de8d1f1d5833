// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a shader, known by its name (no GL here).
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {}
