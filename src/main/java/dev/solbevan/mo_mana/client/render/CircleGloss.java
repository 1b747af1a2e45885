package dev.solbevan.mo_mana.client.render;

/**
 * The sheen laid over magic circles, the same kind the mana bar's fill carries: a soft
 * pulsing gloss plus a highlight band that periodically sweeps across. The seed shifts
 * both in time, so circles with different seeds glint out of step.
 */
public final class CircleGloss {
    /** One sweep cycle; the band crosses during the first {@link #SWEEP_SHARE} of it. */
    private static final long CYCLE_MS = 2800L;
    private static final float SWEEP_SHARE = 0.45f;
    /** Width of the band as a share of the texture. */
    private static final float BAND = 0.2f;
    /** The pulse's period, about 1.05 s. */
    private static final long PULSE_MS = 1047L;

    private CircleGloss() {
    }

    /** Gloss alpha, pulsing between 0.05 and 0.15. */
    public static float pulse(long timeMs, long seed) {
        // floorMod keeps the offset in 0..1046 even for negative seeds. The sine's period is
        // 2π/0.006, about 1047 ms, so every offset is a distinct phase.
        return 0.1f + 0.05f * (float) Math.sin((timeMs + Math.floorMod(seed, PULSE_MS)) * 0.006);
    }

    /**
     * Strength of the sweeping band at {@code u} (0..1 across the texture); 0 outside the
     * band and while no band is crossing.
     */
    public static float sweep(float u, long timeMs, long seed) {
        // floorMod keeps trek in 0..1 for negative seeds as well. With seed 0 at 1400 ms, trek is
        // 0.5, which is past 0.45, so no band shows.
        float trek = Math.floorMod(timeMs + seed, CYCLE_MS) / (float) CYCLE_MS;
        if (trek >= SWEEP_SHARE) return 0f;
        float progress = trek / SWEEP_SHARE;
        // The band slides from the left edge to the right one, its alpha arcing across its width.
        float across = (u - progress * (1f - BAND)) / BAND;
        if (across < 0f || across > 1f) return 0f;
        // Both sines are 0 at their ends, so the band fades in and out at the edges and peaks at
        // 0.55 midway.
        return 0.55f * (float) Math.sin(Math.PI * progress) * (float) Math.sin(Math.PI * across);
    }

    /** Lightens each channel {@code amount} (clamped to 0..1) of the way to white; returns 0xRRGGBB. */
    public static int tint(int rgb, float amount) {
        float lift = Math.max(0f, Math.min(1f, amount));
        int result = 0;
        // Shifts 0, 8 and 16 cover blue, green and red; alpha bits are left out.
        for (int shift = 0; shift <= 16; shift += 8) {
            int channel = (rgb >> shift) & 0xFF;
            // Because lift is clamped, each channel stays in 0..255; channel 100 at amount 0.5
            // becomes 178.
            result |= Math.round(channel + (255 - channel) * lift) << shift;
        }
        return result;
    }
}
