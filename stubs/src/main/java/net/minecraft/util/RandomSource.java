// Stand-in of the host (Minecraft 1.20.1 / Forge 47): a random source (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int m_188503_(int bound); // nextInt(bound)
    float m_188501_(); // nextFloat
    boolean m_188499_(); // nextBoolean
    double m_188500_(); // nextDouble

    static RandomSource m_216335_(long seed) { return new Plain(new Random(seed)); } // create(seed)
    static RandomSource m_216327_() { return new Plain(new Random()); } // create

    final class Plain implements RandomSource {
        private final Random r;
        Plain(Random r) { this.r = r; }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public float m_188501_() { return r.nextFloat(); }
        public boolean m_188499_() { return r.nextBoolean(); }
        public double m_188500_() { return r.nextDouble(); }
    }
}
