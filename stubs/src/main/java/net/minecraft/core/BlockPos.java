// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a block position (immutable x, y, z).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's BlockPos, this does not extend Vec3i and has no mutable subclass.
 */
public class BlockPos {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO
    private final int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public static BlockPos m_274561_(double x, double y, double z) { // containing
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos m_274446_(Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); } // containing
    public int m_123341_() { return x; } // getX
    public int m_123342_() { return y; } // getY
    public int m_123343_() { return z; } // getZ
    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); } // offset
    public BlockPos m_7494_() { return m_6630_(1); } // above
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); } // above(n)
    public BlockPos m_7495_() { return m_6625_(1); } // below
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); } // below(n)
    public BlockPos m_122012_() { return m_122013_(1); } // north
    public BlockPos m_122013_(int n) { return m_7918_(0, 0, -n); }
    public BlockPos m_122019_() { return m_122020_(1); } // south
    public BlockPos m_122020_(int n) { return m_7918_(0, 0, n); }
    public BlockPos m_122024_() { return m_122025_(1); } // west
    public BlockPos m_122025_(int n) { return m_7918_(-n, 0, 0); }
    public BlockPos m_122029_() { return m_122030_(1); } // east
    public BlockPos m_122030_(int n) { return m_7918_(n, 0, 0); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); } // relative
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); } // relative(dir, n)
    public BlockPos m_7949_() { return this; } // immutable
    public double m_123331_(BlockPos o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; } // distSqr
    public long m_121878_() { return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF); } // asLong

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
