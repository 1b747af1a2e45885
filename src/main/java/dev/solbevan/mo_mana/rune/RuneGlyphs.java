package dev.solbevan.mo_mana.rune;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in glyphs, each one polyline in screen orientation (y grows downwards). Their
 * size does not matter: {@link RunePattern#of} canonicalises every template.
 */
public final class RuneGlyphs {
    /** Points along each flame tongue's curl. */
    private static final int CURL_STEPS = 16;

    private RuneGlyphs() {
    }

    /**
     * Flame tongues side by side, each a stem that curls over at its tip. Pointing down mirrors
     * the glyph, so its curl turns the other way and no rotation or reversal makes the two alike.
     */
    public static List<RunePoint> tongues(int count, boolean up) {
        // Screen y grows downward, so -1 puts the curls above the baseline.
        double direction = up ? -1.0 : 1.0;
        List<RunePoint> points = new ArrayList<>();
        for (int tongue = 0; tongue < count; tongue++) {
            // Each stem starts at the baseline, one unit to the right of the previous one.
            points.add(new RunePoint(tongue, 0.0));
            // Three quarters of a turn, starting at the top of the stem, keeps the curl open.
            for (int i = 0; i <= CURL_STEPS; i++) {
                double angle = 1.5 * Math.PI * i / CURL_STEPS;
                // Worked: at i = 0 the point is (tongue, 1.3 * direction), straight above the stem
                // base. At the last step the angle is 1.5 pi, giving (tongue + 0.3, 1.0 *
                // direction).
                points.add(new RunePoint(tongue + 0.3 - 0.3 * Math.cos(angle), direction * (1.3 + 0.3 * Math.sin(angle))));
            }
        }
        return points;
    }

    /** A lightning bolt: down, back across, and down again. */
    public static List<RunePoint> bolt() {
        return path(0.2, -1.0, -0.4, 0.1, 0.4, -0.1, -0.2, 1.0);
    }

    /** A wave of {@code count} full periods, as {@code samples} points from left to right. */
    public static List<RunePoint> current(int count, int samples) {
        List<RunePoint> points = new ArrayList<>(samples);
        for (int i = 0; i < samples; i++) {
            // Needs samples of at least 2: with 1 sample, t is 0 / 0. With 2 or more, t runs from
            // 0 to 1 inclusive.
            double t = (double) i / (samples - 1);
            // Amplitude 0.45 against a width of 2, with the wave starting and ending at the centre
            // line.
            points.add(new RunePoint(-1.0 + 2.0 * t, -0.45 * Math.sin(2.0 * Math.PI * count * t)));
        }
        return points;
    }

    /** A closed square, starting and ending at the top-left corner. */
    public static List<RunePoint> box() {
        return path(-1.0, -1.0, 1.0, -1.0, 1.0, 1.0, -1.0, 1.0, -1.0, -1.0);
    }

    /** A chevron pointing right. */
    public static List<RunePoint> chevron() {
        return path(-0.6, -1.0, 0.6, 0.0, -0.6, 1.0);
    }

    /**
     * {@code count} axes crossing at the centre, evenly turned: each is drawn end to end, and
     * the pen returns to the centre before the next one.
     */
    public static List<RunePoint> axes(int count) {
        List<RunePoint> points = new ArrayList<>();
        for (int axis = 0; axis < count; axis++) {
            // Angles span only half a turn, pi / count apart, because each axis covers both
            // directions. So axes(4) gives eight rays 45 degrees apart.
            double angle = Math.PI * axis / count;
            if (axis > 0) {
                // The returns to the centre are part of the path, so the recogniser compares them
                // too.
                points.add(new RunePoint(0.0, 0.0));
            }
            points.add(new RunePoint(-Math.cos(angle), -Math.sin(angle)));
            points.add(new RunePoint(Math.cos(angle), Math.sin(angle)));
        }
        return points;
    }

    /** A spiral of two turns, outwards from the centre, as {@code samples} points. */
    public static List<RunePoint> swirl(int samples) {
        List<RunePoint> points = new ArrayList<>(samples);
        for (int i = 0; i < samples; i++) {
            // Needs samples of at least 2, as in current(), or t is 0 / 0.
            double t = (double) i / (samples - 1);
            double angle = 4.0 * Math.PI * t;
            // The radius grows linearly with t, from 0 at the centre to 1 after the second turn.
            points.add(new RunePoint(t * Math.cos(angle), t * Math.sin(angle)));
        }
        return points;
    }

    private static List<RunePoint> path(double... coordinates) {
        List<RunePoint> points = new ArrayList<>(coordinates.length / 2);
        // Coordinates come in x, y pairs; an odd count throws on the last index.
        for (int i = 0; i < coordinates.length; i += 2) {
            points.add(new RunePoint(coordinates[i], coordinates[i + 1]));
        }
        return points;
    }
}
