package dev.solbevan.mo_mana.client.render;

import dev.solbevan.mo_mana.ground.GroundField;
import dev.solbevan.mo_mana.ground.SurfaceFlood;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_3532;

/**
 * Render-only answers about how a {@link GroundField} looks at a given moment: the fade, the render
 * height, the cover height.
 */
public final class GroundFieldVisual {

    /** How far, in blocks, the drawn surface is kept clear of whatever is being covered. */
    public static final double SURFACE_LIFT = 0.08;

    /** The most that a cover block can raise the surface, in blocks. */
    private static final double MAX_COVER_HEIGHT = 0.5;

    /**
     * A cell takes 5 ticks to ease from its spread alpha to its settled alpha, and fades out over
     * the last 18 ticks before expiry.
     */
    private static final double SPREAD_TICKS = 5.0;
    private static final double FADE_TICKS = 18.0;

    private GroundFieldVisual() {
    }

    /** Where a cell is in its life: spreading from its arrival, settled, then fading to nothing. */
    public static float cellAlpha(GroundField field, SurfaceFlood.Cell cell, double age) {
        final double sinceArrival = age - field.arrivalTick(cell);
        // A cell whose arrival is still ahead is not drawn at all.
        if (sinceArrival < 0.0) return 0.0F;
        final float settled = field.type().settledAlpha();
        double alpha = sinceArrival < SPREAD_TICKS
                ? field.type().spreadAlpha() + (settled - field.type().spreadAlpha())
                * easeOut(sinceArrival / SPREAD_TICKS)
                : settled;
        final double expiry = field.expiryTick(cell);
        // The fade is linear: 9 ticks before expiry the alpha is half its settled value, and it is
        // zero from expiry onwards.
        if (age > expiry - FADE_TICKS) alpha *= Math.max(0.0, (expiry - age) / FADE_TICKS);
        return (float) Math.max(0.0, alpha);
    }

    /**
     * The cloud fades in over its first 20 ticks and out over its last 40; outside 0..its duration
     * it is invisible.
     */
    public static float cloudAlpha(GroundField field, double age) {
        if (field.cloud() == null) return 0.0F;
        final double life = field.cloudDurationTicks();
        if (age < 0.0 || age > life) return 0.0F;
        final double in = Math.min(1.0, age / 20.0);
        final double out = Math.min(1.0, (life - age) / 40.0);
        return (float) (field.cloud().alpha() * in * out);
    }

    /**
     * The surface height a cell is <em>drawn</em> at: its probed ground, raised over any low cover lying
     * on it, plus {@link #SURFACE_LIFT} so the two never share a plane.
     */
    public static double renderY(class_1922 world, GroundField field, SurfaceFlood.Cell cell) {
        final double probed = field.origin().method_10264() + cell.surfaceYOffset();
        return probed + coverHeight(world, field, cell, probed) + SURFACE_LIFT;
    }

    private static double coverHeight(class_1922 world, GroundField field, SurfaceFlood.Cell cell, double probed) {
        return coverHeight(world,
                field.origin().method_10263() + cell.dx(), field.origin().method_10260() + cell.dz(), probed);
    }

    /**
     * How high the block at this column stands above {@code probed}, or zero if it does not rise above
     * it or rises more than {@link #MAX_COVER_HEIGHT}.
     */
    public static double coverHeight(class_1922 world, int x, int z, double probed) {
        if (world == null) return 0.0;
        // The tiny offset stops a probed height lying exactly on a block boundary from flooring
        // into the block below.
        final var pos = new class_2338(x, class_3532.method_15357(probed + 1.0 / 10_000.0), z);
        final class_265 shape = world.method_8320(pos).method_26218(world, pos);
        if (shape.method_1110()) return 0.0;
        final double rise = pos.method_10264()
                + shape.method_1105(class_2350.class_2351.field_11052) - probed;
        // Only low cover such as a slab is climbed; anything taller than half a block leaves the
        // surface at its probed height.
        return rise > 0 && rise <= MAX_COVER_HEIGHT ? rise : 0.0;
    }

    /**
     * A shade reproducible from the world position: every quad is drawn once as the top and once as
     * the bottom, and a per-call random value would light the two faces differently.
     */
    public static float cornerShade(GroundField field, int x, int z) {
        // The shade depends only on the corner position and field type, so the two faces and
        // adjacent quads sharing a corner agree.
        final int hash = mix(x * 374761393 + z * 668265263 + field.type().ordinal() * 31);
        // Shade runs from 0.72 to 1.0, darkening some corners by up to 28 percent.
        return 0.72F + 0.28F * ((hash & 0xFF) / 255.0F);
    }

    private static int mix(int value) {
        value *= -1640531527;
        value ^= value >>> 16;
        // The sign bit is cleared so the result is never negative.
        return value & 0x7FFFFFFF;
    }

    private static double easeOut(double t) {
        return 1.0 - (1.0 - t) * (1.0 - t);
    }
}
