// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a turn about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public static Rotation m_221990_(RandomSource r) { return values()[r.m_188503_(4)]; } // getRandom
    public Direction rotate(Direction d) { for (int i = 0; i < ordinal(); i++) d = d.m_122427_(); return d; }
}
