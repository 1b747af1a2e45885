package dev.solbevan.mo_mana.spell;

/**
 * A magnitude curve: what an input such as spell power is worth.
 */
@FunctionalInterface
public interface ScalingFunction {

    double apply(double x);

    /** {@code slope * x}. */
    static ScalingFunction linear(double slope) {
        return x -> slope * x;
    }

    /** {@code coefficient * x^exponent}. */
    static ScalingFunction power(double coefficient, double exponent) {
        // Math.pow gives NaN for a negative x with a fractional exponent.
        return x -> coefficient * Math.pow(x, exponent);
    }

    /** This curve with its result held within {@code [min, max]}. */
    default ScalingFunction clamped(double min, double max) {
        // The min bound is applied last, so if min exceeds max every input gives min; NaN passes
        // through unchanged.
        return x -> Math.max(min, Math.min(max, apply(x)));
    }
}
