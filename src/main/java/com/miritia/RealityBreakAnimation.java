package com.miritia;

/**
 * Timing helpers for the reality-break arm animation.
 *
 * <p>Phase {@code p = age / LIFETIME}:
 * <ul>
 *   <li>0.00-0.30  grow to 65% of the reach,</li>
 *   <li>0.30-0.60  hold,</li>
 *   <li>0.60-0.75  extend to full reach (the strike),</li>
 *   <li>0.75-0.80  hold at full reach,</li>
 *   <li>0.80-1.00  retract to zero.</li>
 * </ul>
 */
public final class RealityBreakAnimation {

    /** Ticks the animation persists. */
    public static final int LIFETIME = 120;

    /** Normalized phase at which the hand reaches full length. */
    public static final float STRIKE_PHASE = 0.75F;

    private RealityBreakAnimation() {}

    /** Arm length in [0, reach] for a phase, clamped to [0, 1]. */
    public static float length(float phase, float reach) {
        // The phase is clamped, so values below 0 or past 1 give length 0. The strike at 0.75
        // falls on tick 90 of 120.
        float p = Math.max(0F, Math.min(1F, phase));
        float magnitude;
        if (p < 0.30F) {
            magnitude = 0.65F * (p / 0.30F);
        } else if (p < 0.60F) {
            magnitude = 0.65F;
        } else if (p < STRIKE_PHASE) {
            // Ramps 0.65 to 1.0 over 0.60-0.75; p = 0.675 gives 0.825 * reach. Segments meet at
            // 0.30 and 0.80, so the length is continuous.
            magnitude = 0.65F + 0.35F * ((p - 0.60F) / (STRIKE_PHASE - 0.60F));
        } else if (p < 0.80F) {
            magnitude = 1.0F;
        } else {
            magnitude = (1.0F - p) / (1.0F - 0.80F);
        }
        return magnitude * reach;
    }

    /**
     * Traveling-wave bend at a shoulder-to-tip fraction {@code t} ∈ [0, 1] at phase
     * {@code p}. Zero at both ends of the arm. Returns a signed lateral bend.
     */
    public static float bend(float p, float t) {
        // sin(t*pi) pins both ends to 0. Over a full phase the wave runs about 1.9 cycles, with
        // amplitude at most 0.8.
        return (float) (Math.sin(t * Math.PI) * Math.sin(p * 12F + t * 5F)) * 0.8F;
    }

    /** Horizontal strike radius in blocks. */
    private static final float STRIKE_RADIUS = 3.0F;

    /** True when the horizontal offset lies within {@link #STRIKE_RADIUS}. */
    public static boolean inStrikeRadius(double dx, double dz) {
        // Compares squared distances, boundary included: radius 3 means dx²+dz² ≤ 9.
        return dx * dx + dz * dz <= STRIKE_RADIUS * STRIKE_RADIUS;
    }
}
