/*
 * Builds rune patterns from a flat x,y array or from a point list. Both paths canonicalise the
 * points with RuneRecognizer before storing them.
 */
package dev.solbevan.mo_mana.rune;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

/** A named rune glyph definition owned by Mo Mana's registry. */
public record RunePattern(class_2960 id, List<RunePoint> template) {
    public static RunePattern of(class_2960 id, double... path) {
        // Four doubles give the minimum of two points; five are rejected as an unpaired
        // coordinate.
        if (path.length < 4 || path.length % 2 != 0) {
            throw new IllegalArgumentException("Rune pattern " + id + " needs at least two x,y pairs");
        }
        List<RunePoint> result = new ArrayList<>(path.length / 2);
        for (int i = 0; i < path.length; i += 2) {
            result.add(new RunePoint(path[i], path[i + 1]));
        }
        return of(id, result);
    }

    public static RunePattern of(class_2960 id, List<RunePoint> path) {
        return new RunePattern(id, RuneRecognizer.canonicalise(path));
    }
}
