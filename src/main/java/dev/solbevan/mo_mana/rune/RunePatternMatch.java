package dev.solbevan.mo_mana.rune;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** The best pattern match and its confidence in the rotation-invariant comparison space. */
public record RunePatternMatch(
        @Nullable RunePattern pattern,
        double error,
        boolean matched,
        boolean reversed
) {
    public static RunePatternMatch failure(double error) {
        return new RunePatternMatch(null, error, false, false);
    }

    public @Nullable class_2960 id() {
        return pattern == null ? null : pattern.id();
    }

    /** Mean point error as a 0..1 confidence, where 1 means exact. */
    public double confidence(double tolerance) {
        // Unmatched results and non-positive tolerance both give 0, avoiding division by zero.
        if (!matched || tolerance <= 0.0) {
            return 0.0;
        }

        // Clamped: with tolerance 0.2, error 0.05 gives 0.75 and error 0.3 gives 0.
        return Math.max(0.0, Math.min(1.0, 1.0 - error / tolerance));
    }
}
