package dev.solbevan.mo_mana.world;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Measures the ceilings over a circular footprint by walking each column upward,
 * block by block, up to a height limit.
 */
public final class CeilingSurvey {

    /** What the ceiling over a footprint looks like. */
    public record Result(int columns, int stone, int cave, int totalHeight) {

        /** Share of the footprint under a ceiling (0..1). */
        public double coverage() {
            // Columns with no tagged ceiling still count toward the total, which lowers coverage.
            return columns <= 0 ? 0.0 : (double) stone / columns;
        }

        /** Of the covered columns, the share with no sky visible above the ceiling. */
        public double caveShare() {
            return stone <= 0 ? 0.0 : (double) cave / stone;
        }

        public double averageHeight() {
            return stone <= 0 ? 0.0 : (double) totalHeight / stone;
        }

        public boolean isEmpty() {
            return stone <= 0;
        }
    }

    private CeilingSurvey() {
    }

    public static Result survey(class_3218 world, class_243 center, double radius, int maxHeight) {
        // At least radius 1, rounded up, so a zero or fractional radius still surveys a small
        // disc.
        int r = Math.max(1, (int) Math.ceil(radius));
        class_2338 origin = class_2338.method_49638(center);

        int columns = 0;
        int stone = 0;
        int cave = 0;
        int totalHeight = 0;

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Columns outside the circle of radius r are skipped. Only the remaining columns
                // count toward coverage.
                if (dx * dx + dz * dz > r * r) {
                    continue;
                }
                columns++;
                class_2338 ceiling = ceilingAbove(world, origin.method_10069(dx, 0, dz), maxHeight);
                if (ceiling == null) {
                    continue;
                }
                stone++;
                // Heights are measured relative to the center's Y, so every column is judged from
                // the same base height.
                totalHeight += ceiling.method_10264() - origin.method_10264();
                // No sky visible above the ceiling means it is a cave roof.
                if (!world.method_8311(ceiling.method_10084())) {
                    cave++;
                }
            }
        }
        return new Result(columns, stone, cave, totalHeight);
    }

    /**
     * The first non-air block in {@code from}'s column, searching no higher than
     * {@code maxHeight} above it, if it carries the dripstone anchor tag.
     * <p>
     * Null when the column leaves the world's height limit, stays clear up to
     * {@code maxHeight}, or first hits an untagged block.
     */
    @org.jetbrains.annotations.Nullable
    public static class_2338 ceilingAbove(class_3218 world, class_2338 from, int maxHeight) {
        class_2338.class_2339 cursor = from.method_25503();
        for (int dy = 1; dy <= maxHeight; dy++) {
            cursor.method_10103(from.method_10263(), from.method_10264() + dy, from.method_10260());
            // Leaving the world's height limit ends the search, rather than reading blocks beyond
            // it.
            if (world.method_31606(cursor)) {
                return null;
            }
            if (!world.method_8320(cursor).method_26215()) {
                // Only the first solid block decides. An untagged block ends the search even if a
                // tagged block lies higher up.
                return world.method_8320(cursor).method_26164(ModBlockTags.DRIPSTONE_ANCHOR)
                        ? cursor.method_10062() : null;
            }
        }
        return null;
    }
}
