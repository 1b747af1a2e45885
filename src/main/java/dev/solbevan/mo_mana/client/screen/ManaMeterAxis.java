package dev.solbevan.mo_mana.client.screen;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.TierThresholds;

import net.minecraft.class_3532;

/**
 * The mana meter's axis: maps bar fractions to mana and back through up to three
 * bands split at the tier thresholds. Each band takes a share of the bar rather
 * than a share proportional to its mana range. Also computes the sweep position,
 * optionally slowed near evenly spaced gates.
 */
public final class ManaMeterAxis {

    private static final int WARP_SAMPLES = 512;

    /** Last computed arrival table, reused while the gate settings stay the same. */
    private static Warp warp;

    /** One mana segment of the bar: bar fractions onto a mana range. */
    public record Band(double barStart, double barEnd, double manaStart, double manaEnd) {

        /** Bar fraction → mana. */
        public double manaAt(double fraction) {
            // A zero-width band returns its end mana so crossing it jumps straight past.
            if (barEnd - barStart <= 1.0e-9) {
                return manaEnd;
            }
            double frac = (fraction - barStart) / (barEnd - barStart);
            return manaStart + frac * (manaEnd - manaStart);
        }

        /** Mana → bar fraction (the fill edge). */
        public double fractionAt(double mana) {
            // A band with no mana range maps every amount to its start.
            if (manaEnd - manaStart <= 1.0e-9) {
                return barStart;
            }
            double frac = (mana - manaStart) / (manaEnd - manaStart);
            return barStart + frac * (barEnd - barStart);
        }
    }

    private ManaMeterAxis() {
    }

    /** The bands for a castable capacity/thresholds, with the configured band shares. */
    public static Band[] bands(double castable, TierThresholds thresholds) {
        MoManaConfig.Casting casting = MoManaConfig.get().casting;
        double s0 = Math.max(0.0, casting.meterTierOneBandShare);
        double s1 = Math.max(0.0, casting.meterTierTwoBandShare);
        // The third band gets whatever remains of the bar, never below zero.
        double s2 = Math.max(0.0, 1.0 - s0 - s1);
        return bands(castable, thresholds, new double[] {s0, s1, s2});
    }

    /** Equal-share bands over a castable capacity/thresholds. */
    public static Band[] equalBands(double castable, TierThresholds thresholds) {
        return bands(castable, thresholds, new double[] {1.0, 1.0, 1.0});
    }

    /** Number of bands with a nonzero bar width; always at least 1. */
    public static int reachable(Band[] bands) {
        int count = 0;
        for (Band band : bands) {
            if (band.barEnd() - band.barStart() > 1.0e-9) {
                count++;
            }
        }
        return Math.max(1, count);
    }

    /**
     * Bands over an explicit 3-share layout - {@link #bands(double, TierThresholds)}
     * passes the configured shares; {@link #equalBands} passes 1:1:1. Share edges are
     * normalized end to end, so the last band's end is pinned to exactly 1.0.
     */
    public static Band[] bands(double castable, TierThresholds thresholds, double[] requested) {
        double c = Math.max(0.0, castable);
        // Thresholds are clamped to 0..castable and kept in order, so the three mana ranges never
        // overlap.
        double m0 = Math.min(Math.max(0.0, thresholds.tierTwo()), c);
        double m1 = Math.min(Math.max(m0, thresholds.tierThree()), c);
        double[] starts = {0.0, m0, m1};
        double[] ends = {m0, m1, c};
        double[] shares = {
            Math.max(0.0, requested[0]), Math.max(0.0, requested[1]), Math.max(0.0, requested[2])
        };
        double total = 0.0;
        for (int i = 0; i < 3; i++) {
            if (ends[i] - starts[i] <= 1.0e-9) {
                // With castable 100 and both thresholds at 100, only the first band keeps a share.
                shares[i] = 0.0; // degenerate band: crossable instantly, no width
            }
            total += shares[i];
        }
        if (total <= 0.0) {
            return new Band[] {new Band(0.0, 1.0, 0.0, c)}; // no usable band: one linear band
        }
        Band[] bands = new Band[3];
        double at = 0.0;
        for (int i = 0; i < 3; i++) {
            // For shares 1:1:1 the edges are 0, 1/3, 2/3, 1; the last one is set to exactly 1.0 so
            // rounding cannot leave a gap.
            double end = i == 2 ? 1.0 : at + shares[i] / total;
            bands[i] = new Band(at, end, starts[i], ends[i]);
            at = end;
        }
        return bands;
    }

    /** Bar fraction → mana. */
    public static double manaForFraction(double fraction, Band[] bands) {
        double f = Math.min(1.0, Math.max(0.0, fraction));
        for (Band band : bands) {
            // The first band whose end reaches f wins, so a shared edge maps to the lower band's
            // end mana.
            if (f <= band.barEnd()) {
                return band.manaAt(f);
            }
        }
        return bands[bands.length - 1].manaEnd();
    }

    /** Mana → bar fraction (the fill edge for a stored mana amount). */
    public static double fractionForMana(double mana, Band[] bands) {
        for (Band band : bands) {
            if (mana <= band.manaEnd()) {
                return Math.min(1.0, Math.max(0.0, band.fractionAt(mana)));
            }
        }
        return 1.0;
    }

    /**
     * The sweep's bar-space position: a triangle-wave bounce 0 → 1 → 0 at the
     * configured sweeps per second.
     */
    public static double sweepFraction(long startedAtNanos, long nanos) {
        double sweepsPerSecond = Math.max(0.01, MoManaConfig.get().casting.meterSweepsPerSecond);
        double seconds = (nanos - startedAtNanos) / 1.0e9;
        double phase = (seconds * sweepsPerSecond) % 1.0;
        // The phase runs 0..1 per sweep; 0.25 maps to 0.5 going out and 0.75 maps to 0.5 coming
        // back.
        return phase < 0.5 ? phase * 2.0 : 2.0 - phase * 2.0;
    }

    /**
     * The same bounce as {@link #sweepFraction}, warped so the sweep slows near each
     * of {@code gates} evenly spaced gates (see {@link #gateSpeed}). Without a
     * meaningful slowdown or width it falls back to the plain bounce.
     */
    public static double gatedSweepFraction(long startedAtNanos, long nanos, int gates) {
        MoManaConfig.Casting casting = MoManaConfig.get().casting;
        double slowdown = class_3532.method_15350(casting.spiralGateSlowdown, 0.05, 1.0);
        double width = class_3532.method_15350(casting.spiralGateSlowWidth, 0.0, 0.5);
        int turns = Math.max(1, gates);
        // Near-unit slowdown or zero width leaves the speed flat, so the plain bounce is used and
        // no table is built.
        if (slowdown >= 0.999 || width <= 1.0e-6) {
            return sweepFraction(startedAtNanos, nanos);
        }
        double[] arrival = arrivals(turns, slowdown, width);
        // One unit of unwarped travel takes half a sweep, so the warped outward time scales the
        // plain half-period by the table's total.
        double round = 2.0 * Math.max(0.01, casting.meterSweepsPerSecond);
        double outward = arrival[arrival.length - 1] / round;
        double bounce = 2.0 * outward;
        double seconds = (nanos - startedAtNanos) / 1.0e9;
        double phase = seconds % bounce;
        // Java % keeps the sign, so a clock reading earlier than the start is wrapped back into
        // 0..bounce.
        if (phase < 0.0) {
            phase += bounce;
        }
        double time = phase <= outward ? phase : bounce - phase; // outward, then back
        return positionAt(time * round, arrival);
    }

    /**
     * The sweep's travel speed at a position: 1 away from gates, dipping along a
     * cosine bump to {@code slowdown} at each gate, over {@code width} of the gate
     * spacing to each side.
     */
    private static double gateSpeed(double fraction, int turns, double slowdown, double width) {
        double spacing = 1.0 / turns;
        // Rounds to the nearest gate; gates sit at 0, 1/turns, ... 1, so both ends count as gates.
        double nearestGate = Math.round(fraction / spacing) * spacing;
        double distance = Math.abs(fraction - nearestGate);
        double half = width * spacing;
        if (half <= 1.0e-9 || distance >= half) {
            return 1.0;
        }
        // Bump is 1 at the gate and 0 at distance half; with slowdown 0.2 the speed at a gate is
        // 0.2.
        double bump = 0.5 * (1.0 + Math.cos(Math.PI * distance / half));
        return 1.0 - (1.0 - slowdown) * bump;
    }

    /** A cached arrival table: arrival[i] = time to reach position i/(arrival.length - 1). */
    private record Warp(int turns, double slowdown, double width, double[] arrival) {
    }

    /**
     * Arrival time at each position, by trapezoid integration of the inverse speed,
     * so slowed stretches take longer to cross.
     */
    private static double[] arrivals(int turns, double slowdown, double width) {
        // Holds one entry only, so alternating gate settings rebuild the table every call.
        Warp cached = warp;
        if (cached != null && cached.turns() == turns
                && Math.abs(cached.slowdown() - slowdown) < 1.0e-9
                && Math.abs(cached.width() - width) < 1.0e-9) {
            return cached.arrival();
        }
        double[] arrival = new double[WARP_SAMPLES + 1];
        double dt = 1.0 / WARP_SAMPLES;
        // Speed is at least the clamped slowdown of 0.05, so the inverse stays finite.
        double previous = 1.0 / gateSpeed(0.0, turns, slowdown, width);
        for (int i = 1; i <= WARP_SAMPLES; i++) {
            double cost = 1.0 / gateSpeed(i * dt, turns, slowdown, width);
            // Arrival times rise strictly because every cost is positive, which the binary search
            // in positionAt relies on.
            arrival[i] = arrival[i - 1] + (previous + cost) * 0.5 * dt;
            previous = cost;
        }
        warp = new Warp(turns, slowdown, width, arrival);
        return arrival;
    }

    /** The position (0..1) whose arrival time is {@code time}. */
    private static double positionAt(double time, double[] arrival) {
        int last = arrival.length - 1;
        if (time <= 0.0) {
            return 0.0;
        }
        if (time >= arrival[last]) {
            return 1.0;
        }
        int low = 0;
        int high = last; // arrival[low] <= time < arrival[high]
        while (high - low > 1) {
            // Unsigned shift keeps the midpoint non-negative.
            int mid = (low + high) >>> 1;
            if (arrival[mid] <= time) {
                low = mid;
            } else {
                high = mid;
            }
        }
        double span = arrival[high] - arrival[low];
        double within = span <= 1.0e-12 ? 0.0 : (time - arrival[low]) / span;
        // Interpolates linearly between samples; with 512 samples, low 256 and within 0.5 the
        // result is 256.5/512.
        return (low + within) / last;
    }
}
