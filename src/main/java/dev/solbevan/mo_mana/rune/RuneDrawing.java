package dev.solbevan.mo_mana.rune;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A freehand rune: its strokes in the order they were drawn. */
public final class RuneDrawing {
    private final List<RuneStroke> strokes = new ArrayList<>();

    /** Appends a new empty stroke, which the caller fills as the pen moves. */
    public RuneStroke beginStroke() {
        RuneStroke stroke = new RuneStroke();
        strokes.add(stroke);
        return stroke;
    }

    public void clear() {
        strokes.clear();
    }

    public List<RuneStroke> strokes() {
        // A read-only view, so strokes can be added only through beginStroke.
        return Collections.unmodifiableList(strokes);
    }

    /** Ink laid down: segment lengths within each stroke, not the jumps between strokes. */
    public double totalLength() {
        double length = 0.0;
        for (RuneStroke stroke : strokes) {
            length += RuneRecognizer.length(stroke.points());
        }
        return length;
    }
}
