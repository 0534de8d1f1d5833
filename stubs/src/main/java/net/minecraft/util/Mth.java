// Stand-in of the host (Minecraft 1.20.1 / Forge 47): plain math helpers.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); } // clamp
    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor
    public static float m_14177_(float deg) { // wrapDegrees to [-180, 180)
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
