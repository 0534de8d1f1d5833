// Stand-in of the host (Minecraft 1.20.1 / Forge 47): the six directions.
package net.minecraft.core;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);
    private final int dx, dy, dz;
    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int m_122429_() { return dx; } // getStepX
    public int m_122430_() { return dy; } // getStepY
    public int m_122431_() { return dz; } // getStepZ
    public Direction m_122424_() { // getOpposite
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    public Direction m_122427_() { // getClockWise (seen from above)
        // UP and DOWN return themselves here, unlike Minecraft, which throws IllegalStateException
        // for them.
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; };
    }

    public static enum Plane {
        HORIZONTAL;
        public Direction[] faces() { return new Direction[] { NORTH, EAST, SOUTH, WEST }; }
        public Direction m_235690_(RandomSource r) { Direction[] f = faces(); return f[r.m_188503_(f.length)]; } // getRandomDirection
    }
}
