package dev.solbevan.mo_mana.catastrophe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_5819;

/**
 * Weighted pool of {@link CatastropheEffect}s with optional per-entry minimum-severity floors.
 * Entries whose floor lies above the current {@code debtSeverity} are skipped.
 */
public final class CatastropheTable {

    /**
     * A negative weight is stored as zero; minSeverity is kept as given.
     */
    private record Entry(CatastropheEffect effect, double weight, double minSeverity) {}

    private final List<Entry> entries = new ArrayList<>();

    public static CatastropheTable of(CatastropheEffect effect) {
        return new CatastropheTable().add(effect, 1.0);
    }

    public CatastropheTable add(CatastropheEffect effect, double weight) {
        return add(effect, weight, 0.0);
    }

    public CatastropheTable add(CatastropheEffect effect, double weight, double minSeverity) {
        entries.add(new Entry(effect, Math.max(0.0, weight), minSeverity));
        return this;
    }

    /**
     * Draws a weighted effect among entries whose {@code minSeverity <= debtSeverity}.
     *
     * @return the drawn effect; the first entry when none is eligible, or {@code null} when the
     *         table is empty.
     */
    public CatastropheEffect pick(class_5819 random, double debtSeverity) {
        double total = 0.0;
        for (Entry e : entries) {
            if (debtSeverity >= e.minSeverity()) total += e.weight();
        }
        // If nothing is eligible or every weight is zero, the first entry is returned whatever its
        // floor.
        if (total <= 0.0) return entries.isEmpty() ? null : entries.get(0).effect();
        // Scaled to the eligible weight only: weights 1 and 3 give a draw in [0,4), and values
        // above 1 land on the second entry.
        double roll = random.method_43058() * total;
        for (Entry e : entries) {
            if (debtSeverity < e.minSeverity()) continue;
            roll -= e.weight();
            if (roll <= 0.0) return e.effect();
        }
        // Catches floating-point rounding that leaves roll slightly above zero after the loop;
        // this can return an ineligible last entry.
        return entries.get(entries.size() - 1).effect();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
