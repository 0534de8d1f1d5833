// Stand-in of the host (Minecraft 1.20.1 / Forge 47): how rare an item is.
package net.minecraft.world.item;

public enum Rarity { COMMON, RARE, EPIC }
