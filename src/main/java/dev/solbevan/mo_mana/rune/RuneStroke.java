package dev.solbevan.mo_mana.rune;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The points of one pen-down, in the order the pen moved. */
public final class RuneStroke {
    /**
     * Insertion order is the pen's path; nothing here reorders or removes points.
     */
    private final List<RunePoint> points = new ArrayList<>();

    public void add(double x, double y) {
        points.add(new RunePoint(x, y));
    }

    /** Read-only live view; empty until the first point is added. */
    public List<RunePoint> points() {
        return Collections.unmodifiableList(points);
    }
}
