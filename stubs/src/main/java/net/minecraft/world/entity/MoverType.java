// Stand-in of the host (Minecraft 1.20.1 / Forge 47): who moves an entity.
package net.minecraft.world.entity;

public enum MoverType { SELF }
