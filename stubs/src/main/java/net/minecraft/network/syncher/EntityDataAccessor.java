// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the key of one synced entity data value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
