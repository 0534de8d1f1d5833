// Stand-in of the host (Minecraft 1.20.1 / Forge 47): who asks for a collision shape (not used to vary shapes here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
