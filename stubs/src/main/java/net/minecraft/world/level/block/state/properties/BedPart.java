// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the two halves of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart { HEAD, FOOT }
