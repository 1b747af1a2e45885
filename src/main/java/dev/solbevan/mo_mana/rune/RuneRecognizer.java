package dev.solbevan.mo_mana.rune;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares freehand drawings with rune templates.
 *
 * <p>Both sides are brought into one canonical space: the path is resampled to
 * 64 evenly spaced points, centred on their mean and scaled so the farthest
 * point lies 0.5 from the centre. A canonical template therefore fits the unit box
 * from (-0.5, -0.5) to (0.5, 0.5) around the origin, in screen orientation (y down),
 * and a renderer draws it at {@code size} pixels as {@code centre + point * size}.
 *
 * <p>For comparison each shape is rescaled to a root-mean-square radius of 1, so the
 * error, the mean distance between corresponding points after the best rotation, is
 * a fraction of the shape's size.
 */
public final class RuneRecognizer {
    /** Points every path is resampled to; drawings and templates must agree on it. */
    private static final int SAMPLES = 64;
    /** Room for rounding, so an exact redraw still passes a tolerance of 0. */
    private static final double EPSILON = 1.0e-9;

    private RuneRecognizer() {
    }

    /** Resampled, centred and fitted into the unit box; a path with no length is refused. */
    public static List<RunePoint> canonicalise(List<RunePoint> path) {
        double length = length(path);
        // An empty path, a single point, or points all in one place have length 0.
        if (length <= 0.0) {
            throw new IllegalArgumentException("A rune path needs some length");
        }

        // Points at equal arc-length steps, so the speed the pen moved at does not matter.
        List<RunePoint> resampled = new ArrayList<>(SAMPLES);
        // 64 samples span 63 equal steps.
        double step = length / (SAMPLES - 1);
        int segment = 0;
        double walked = 0.0;
        for (int i = 0; i < SAMPLES; i++) {
            // The last target is exactly the length, so rounding cannot leave the final sample
            // short of the path's end.
            double target = i == SAMPLES - 1 ? length : i * step;
            double span = distance(path.get(segment), path.get(segment + 1));
            // Stops at the last segment, so a target pushed past the end by rounding cannot index
            // beyond the path.
            while (walked + span < target && segment < path.size() - 2) {
                walked += span;
                segment++;
                span = distance(path.get(segment), path.get(segment + 1));
            }
            RunePoint a = path.get(segment);
            RunePoint b = path.get(segment + 1);
            // A repeated point makes a zero-length segment, which gives t = 0 instead of dividing
            // by zero. The min clamps overshoot from rounding.
            double t = span > 0.0 ? Math.min(1.0, (target - walked) / span) : 0.0;
            resampled.add(new RunePoint(a.x() + (b.x() - a.x()) * t, a.y() + (b.y() - a.y()) * t));
        }

        double centreX = 0.0;
        double centreY = 0.0;
        for (RunePoint point : resampled) {
            centreX += point.x() / SAMPLES;
            centreY += point.y() / SAMPLES;
        }
        // Positive here: a path with length has at least two distinct samples, so the division
        // below is finite.
        double radius = 0.0;
        for (RunePoint point : resampled) {
            radius = Math.max(radius, Math.hypot(point.x() - centreX, point.y() - centreY));
        }

        List<RunePoint> result = new ArrayList<>(SAMPLES);
        for (RunePoint point : resampled) {
            // Worked: a path from (0, 0) to (10, 0) becomes -0.5 to 0.5 on x and 0 on y.
            result.add(new RunePoint((point.x() - centreX) * 0.5 / radius, (point.y() - centreY) * 0.5 / radius));
        }
        return result;
    }

    /**
     * The candidate closest to the drawing, its strokes joined in the order drawn. The reversed
     * path is tried too when allowed. Without a match the result is a failure carrying the best
     * error, or {@link Double#MAX_VALUE} for an empty pool or a drawing with no length.
     */
    public static RunePatternMatch match(RuneDrawing drawing, List<RunePattern> candidates, double tolerance,
                                         boolean allowReversed) {
        List<RunePoint> joined = new ArrayList<>();
        for (RuneStroke stroke : drawing.strokes()) {
            // Joining strokes adds a straight jump between them, which is resampled like ink, so
            // stroke order and pen-up moves change the shape.
            joined.addAll(stroke.points());
        }
        // A stray click has no length and no shape to compare.
        if (candidates.isEmpty() || length(joined) <= 0.0) {
            return RunePatternMatch.failure(Double.MAX_VALUE);
        }

        // Templates were canonicalised when built, so both sides hold SAMPLES points and are
        // compared index by index.
        List<RunePoint> forward = normalised(canonicalise(joined));
        List<RunePoint> backward = new ArrayList<>(forward);
        // Reversing the resampled points traces the same path backwards, and the result stays
        // centred and scaled.
        Collections.reverse(backward);

        RunePattern best = null;
        double bestError = Double.MAX_VALUE;
        boolean bestReversed = false;
        for (RunePattern candidate : candidates) {
            List<RunePoint> template = normalised(candidate.template());
            double error = error(forward, template);
            // A strict comparison keeps the earlier candidate on a tie, and prefers forward over
            // reversed at equal error.
            if (error < bestError) {
                best = candidate;
                bestError = error;
                bestReversed = false;
            }
            if (allowReversed) {
                error = error(backward, template);
                if (error < bestError) {
                    best = candidate;
                    bestError = error;
                    bestReversed = true;
                }
            }
        }

        // The tolerance is a fraction of the shape's size: 0.1 allows points to sit off by a tenth
        // of the RMS radius on average.
        if (bestError > tolerance + EPSILON) {
            return RunePatternMatch.failure(bestError);
        }
        return new RunePatternMatch(best, bestError, true, bestReversed);
    }

    /** Summed segment lengths of one path. */
    static double length(List<RunePoint> path) {
        double length = 0.0;
        for (int i = 1; i < path.size(); i++) {
            length += distance(path.get(i - 1), path.get(i));
        }
        return length;
    }

    private static double distance(RunePoint a, RunePoint b) {
        return Math.hypot(b.x() - a.x(), b.y() - a.y());
    }

    /** A centred shape scaled to a root-mean-square radius of 1. */
    private static List<RunePoint> normalised(List<RunePoint> shape) {
        double sum = 0.0;
        for (RunePoint point : shape) {
            sum += point.x() * point.x() + point.y() * point.y();
        }
        // Canonical shapes are centred and have nonzero radius, so the sum is positive.
        double scale = 1.0 / Math.sqrt(sum / shape.size());
        List<RunePoint> result = new ArrayList<>(shape.size());
        for (RunePoint point : shape) {
            result.add(new RunePoint(point.x() * scale, point.y() * scale));
        }
        return result;
    }

    /** Mean point distance once the drawing is turned to the angle that fits the template best. */
    private static double error(List<RunePoint> drawing, List<RunePoint> template) {
        // The least-squares angle has a closed form: atan2 of the summed cross and dot products.
        double dot = 0.0;
        double cross = 0.0;
        for (int i = 0; i < SAMPLES; i++) {
            RunePoint d = drawing.get(i);
            RunePoint t = template.get(i);
            dot += d.x() * t.x() + d.y() * t.y();
            cross += d.x() * t.y() - d.y() * t.x();
        }
        // Only rotation is fitted, never reflection, so a mirrored drawing still counts as a
        // different shape.
        double angle = Math.atan2(cross, dot);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        double total = 0.0;
        for (int i = 0; i < SAMPLES; i++) {
            RunePoint d = drawing.get(i);
            RunePoint t = template.get(i);
            // Distance from the drawing point, rotated by the fitted angle, to its matching
            // template point.
            total += Math.hypot(d.x() * cos - d.y() * sin - t.x(), d.x() * sin + d.y() * cos - t.y());
        }
        return total / SAMPLES;
    }
}
