package dev.solbevan.mo_mana.ground;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * Traces a straight line over the terrain and records, for each column it covers, the surface and the tick the frost
 * reaches it.
 */
public final class FrostPath {

    /**
     * Where the frost will be, and when it gets there.
     */
    public record Path(SurfaceFlood.Flood flood, double length, double speed) {
        /** Ticks until the frost has travelled the traced length. */
        public int travelTicks() {
            // Rounds up, so a partial final tick still counts: length 10 at speed 3 gives 4 ticks.
            // speed is at least 0.1 when built by trace.
            return (int) Math.ceil(length / speed);
        }
    }

    /** The ground below a column: the Y a player would stand on there, or {@code null} where there is no hold. */
    @FunctionalInterface
    interface SurfaceLookup {
        @Nullable
        Integer find(int x, int y, int z);
    }

    private FrostPath() {
    }

    /**
     * Traces the line through the terrain it is actually over, one short step at a time, recording each column's
     * surface and the tick the frost reaches it. Stops where no standable surface is found.
     */
    public static Path trace(class_1922 world, class_243 start, class_243 direction, double length,
                             double halfWidth, double speed, int maxCells) {
        // A column counts as standable at y or y-1 when the feet and head blocks have empty
        // collision and the block below has some. Returns null otherwise, which ends the trace.
        return trace((x, y, z) -> {
            // Accept the current height or one step down: feet and head space clear, something solid below.
            for (int surfaceY = y; surfaceY >= y - 1; --surfaceY) {
                class_2338 feet = new class_2338(x, surfaceY, z);
                if (world.method_8320(feet).method_26220(world, feet).method_1110()
                        && world.method_8320(feet.method_10084()).method_26220(world, feet.method_10084()).method_1110()
                        && !world.method_8320(feet.method_10074()).method_26220(world, feet.method_10074()).method_1110()) {
                    return surfaceY;
                }
            }
            return null;
        }, start, direction, length, halfWidth, speed, maxCells);
    }

    /**
     * The cell offsets are relative to the block under start, with arrival in ticks. The column
     * key dedupes so each column appears once. The result never holds more than maxCells cells.
     */
    static Path trace(SurfaceLookup surfaces, class_243 start, class_243 direction, double length, double halfWidth,
                      double speed, int maxCells) {
        class_2338 origin = class_2338.method_49638(start);
        ArrayList<SurfaceFlood.Cell> cells = new ArrayList<>();
        // The heading is flattened to the horizontal plane. A straight-up or zero direction leaves
        // a near-zero vector, caught below, and yields an empty path.
        class_243 heading = new class_243(direction.field_1352, 0, direction.field_1350).method_1029();
        speed = Math.max(0.1, speed);
        if (heading.method_1027() < 1.0E-6 || maxCells <= 0 || length <= 0) {
            return new Path(new SurfaceFlood.Flood(origin, cells), 0, speed);
        }
        // The sideways axis is the heading turned 90 degrees in the XZ plane.
        class_243 side = new class_243(-heading.field_1350, 0, heading.field_1352);
        Set<Long> seen = new HashSet<>();
        int y = origin.method_10264();
        double reached = 0;
        // Sample the centre line every quarter block, at most 32 blocks out; each sample searches from the surface
        // height found by the previous one, so the line follows the ground.
        int samples = (int) Math.ceil(Math.min(32.0, length) / 0.25);
        for (int sample = 0; sample <= samples; ++sample) {
            double distance = Math.min(length, sample * 0.25);
            class_243 front = start.method_1019(heading.method_1021(distance));
            class_2338 column = class_2338.method_49638(front);
            Integer surface = surfaces.find(column.method_10263(), y, column.method_10260());
            if (surface == null) {
                // A gap in the centre line ends the path there. reached stays at the last good
                // distance, so travelTicks is shorter.
                break;
            }
            y = surface;
            // Floored, so with speed 0.5 a sample at distance 1.25 arrives at tick 2.
            int arrival = (int) Math.floor(distance / speed);
            add(cells, seen, origin, column.method_10263(), y, column.method_10260(), arrival);
            // Widen the line sideways in half-block steps.
            for (double offset = -halfWidth; offset <= halfWidth; offset += 0.5) {
                class_2338 edge = class_2338.method_49638(front.method_1019(side.method_1021(offset)));
                Integer edgeY = surfaces.find(edge.method_10263(), y, edge.method_10260());
                // Gaps at the edge are only skipped, and the centre line keeps going. Once the cap
                // is hit, the remaining offsets add nothing.
                if (edgeY == null || cells.size() >= maxCells) {
                    continue;
                }
                add(cells, seen, origin, edge.method_10263(), edgeY, edge.method_10260(), arrival);
            }
            reached = distance;
            if (cells.size() >= maxCells) {
                break;
            }
        }
        return new Path(new SurfaceFlood.Flood(origin, cells), reached, speed);
    }

    /**
     * The first sample to reach a column wins. Later duplicates, including any with a different Y,
     * are dropped.
     */
    private static void add(ArrayList<SurfaceFlood.Cell> cells, Set<Long> seen, class_2338 origin, int x, int y, int z,
                            int arrival) {
        if (seen.add(SurfaceFlood.columnKey(x, z))) {
            cells.add(new SurfaceFlood.Cell(x - origin.method_10263(), z - origin.method_10260(), y - origin.method_10264(), arrival));
        }
    }
}
