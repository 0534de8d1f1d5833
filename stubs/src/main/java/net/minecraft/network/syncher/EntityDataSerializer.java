// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the kind of a synced entity data value.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(String name) {}
