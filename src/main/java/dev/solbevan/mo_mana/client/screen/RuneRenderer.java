package dev.solbevan.mo_mana.client.screen;

import dev.solbevan.mo_mana.rune.RunePoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_332;

/**
 * Draws rune strokes and templates out of filled squares, and the small colour helpers
 * the canvas and the meter share.
 */
public final class RuneRenderer {
    /** One animation cycle: the pen traces the glyph for {@link #TRACE_MS}, then it rests. */
    private static final long CYCLE_MS = 2600L;
    private static final long TRACE_MS = 1800L;

    private RuneRenderer() {
    }

    /** {@code rgb} with the given alpha, as ARGB. */
    public static int withAlpha(int rgb, int alpha) {
        // Alpha is masked to 8 bits and rgb to 24, so an alpha of 256 wraps to 0 and does not
        // spill into the colour.
        return (alpha & 0xFF) << 24 | (rgb & 0xFFFFFF);
    }

    /** An outline {@code thickness} pixels wide just inside the given box. */
    public static void drawBorder(class_332 context, int x, int y, int width, int height, int argb, int thickness) {
        // Top and bottom span the full width, and the sides fill only the space between them, so
        // no corner is painted twice.
        context.method_25294(x, y, x + width, y + thickness, argb);
        context.method_25294(x, y + height - thickness, x + width, y + height, argb);
        context.method_25294(x, y + thickness, x + thickness, y + height - thickness, argb);
        context.method_25294(x + width - thickness, y + thickness, x + width, y + height - thickness, argb);
    }

    /** A polyline in screen pixels, stamped pixel by pixel with a square pen. */
    public static void drawPath(class_332 context, List<RunePoint> points, int argb, int thickness) {
        // Each square is offset back by half its size, so the stroke sits around the path and not
        // beside it.
        int half = thickness / 2;
        for (int i = 0; i < points.size(); i++) {
            RunePoint a = points.get(i);
            // The last point pairs with itself, so a single point, and the path's end, still get
            // one stamp.
            RunePoint b = points.get(Math.min(i + 1, points.size() - 1));
            // One stamp per pixel of length, so no gaps open on long segments.
            int steps = Math.max(1, (int) Math.ceil(Math.hypot(b.x() - a.x(), b.y() - a.y())));
            for (int s = 0; s < steps; s++) {
                // s stops short of steps, so a segment's end pixel is left for the next segment's
                // first stamp.
                int px = (int) Math.round(a.x() + (b.x() - a.x()) * s / steps) - half;
                int py = (int) Math.round(a.y() + (b.y() - a.y()) * s / steps) - half;
                context.method_25294(px, py, px + thickness, py + thickness, argb);
            }
        }
    }

    /** Shared animation phase 0..1: rises while the pen traces, then holds at 1 until the cycle restarts. */
    public static double drawProgress() {
        // With a 2600 ms cycle and an 1800 ms trace, 900 ms into the cycle gives 0.5, and 2000 ms
        // gives 1.
        return Math.min(1.0, (class_156.method_658() % CYCLE_MS) / (double) TRACE_MS);
    }

    /**
     * A canonical template (the unit box around the origin) drawn {@code size} pixels wide
     * around the centre, traced up to {@code progress} of its length. {@code rgb} has no
     * alpha; the glyph is drawn opaque.
     */
    public static void drawTemplateAnimated(class_332 context, List<RunePoint> template, int centerX, int centerY,
                                            int size, int rgb, int thickness, double progress) {
        if (template.isEmpty()) return;
        // Templates are resampled at even arc-length steps, so a share of the points is a share
        // of the length.
        double reach = Math.max(0.0, Math.min(1.0, progress)) * (template.size() - 1);
        // For example, 11 points at progress 0.35 reach 3.5: points 0 to 3 are drawn in full, plus
        // a point halfway to point 4.
        int whole = (int) reach;
        List<RunePoint> shown = new ArrayList<>(whole + 2);
        for (int i = 0; i <= whole; i++) {
            shown.add(place(template.get(i), centerX, centerY, size));
        }
        // The guard keeps whole + 1 in range at full progress, and adds no extra point when reach
        // lands exactly on a point.
        if (whole < template.size() - 1 && reach > whole) {
            RunePoint a = template.get(whole);
            RunePoint b = template.get(whole + 1);
            double t = reach - whole;
            shown.add(place(new RunePoint(a.x() + (b.x() - a.x()) * t, a.y() + (b.y() - a.y()) * t), centerX, centerY, size));
        }
        drawPath(context, shown, withAlpha(rgb, 255), thickness);
    }

    private static RunePoint place(RunePoint point, int centerX, int centerY, int size) {
        // Template units scale by size pixels, and y is not flipped, so a template's y grows
        // downward like the screen's.
        return new RunePoint(centerX + point.x() * size, centerY + point.y() * size);
    }
}
