package dev.solbevan.mo_mana.catastrophe;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Outcome of a catastrophe roll. When {@code occurred} is {@code false}, {@code strength} is zero
 * and {@link #description()} is {@code null}.
 *
 * @param occurred did the catastrophe fire.
 * @param chance   [0,1] probability that was rolled against.
 * @param roll     the actual random draw.
 * @param strength resolved effect strength (0 when not fired).
 * @param description description of the applied effect, or {@code null} when none applied.
 */
public record CatastropheResult(
        boolean occurred,
        double chance,
        double roll,
        double strength,
        @Nullable class_2561 description
) {

    public static CatastropheResult safe(double chance) {
        // Roll 1.0 sits outside [0,1), marking that no draw was made.
        return new CatastropheResult(false, chance, 1.0, 0.0, null);
    }

    @Nullable
    public class_2561 description() {
        return description;
    }
}
