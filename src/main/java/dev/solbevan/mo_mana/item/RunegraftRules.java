package dev.solbevan.mo_mana.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a runegraft can be grafted - pure, so nothing about it needs a world to be decided.
 */
public final class RunegraftRules {
    private RunegraftRules() {
    }

    /**
     * How the staff ends up. Only the outcome belongs to the rule; acting on it is the caller's.
     */
    public enum Result {
        /** The staff had no graft in this school. */
        APPLIED,
        /**
         * There was already a graft here and it was weaker - the higher tier replaced it.
         * Replacing takes no free slot of its own.
         */
        UPGRADED,
        /** A graft of this tier or higher already holds this school. Nothing changes. */
        OCCUPIED,
        /** No free slot. */
        FULL;

        /**
         * Whether the staff's grafts changed.
         */
        public boolean changedAnything() {
            // Only these two results come with a new graft list; the other two hand back the input
            // unchanged.
            return this == APPLIED || this == UPGRADED;
        }
    }

    /** What the staff carries after the attempt, and why. */
    public record Outcome(Result result, List<Runegraft> grafts) {
    }

    /**
     * The staff's grafts after grafting {@code incoming} onto a staff with {@code slots} slots.
     *
     * <p>A second graft in a school either replaces a lower tier ({@link Result#UPGRADED}) or is
     * refused ({@link Result#OCCUPIED}); there is no replace mode.
     */
    public static Outcome resolve(List<Runegraft> grafts, Runegraft incoming, int slots) {
        // A school holds at most one graft, so the first match is the only one; grafts never
        // contain two of a school as long as every change goes through this method.
        int existing = indexOf(grafts, incoming.school());
        if (existing >= 0) {
            // A graft of equal tier counts as occupied too, so grafting the same tier twice
            // changes nothing.
            if (!grafts.get(existing).tier().upgradesTo(incoming.tier())) {
                return new Outcome(Result.OCCUPIED, grafts);
            }
            // The input list may be immutable, so it is copied before the swap; the replacement
            // keeps the old graft's position.
            List<Runegraft> deepened = new ArrayList<>(grafts);
            deepened.set(existing, incoming);
            return new Outcome(Result.UPGRADED, List.copyOf(deepened));
        }
        // Checked only after the school lookup, so an upgrade still goes through on a full staff.
        // With slots at 0 every new school is refused.
        if (grafts.size() >= slots) {
            return new Outcome(Result.FULL, grafts);
        }
        List<Runegraft> cut = new ArrayList<>(grafts);
        cut.add(incoming);
        // The returned list is an unmodifiable copy, independent of the caller's list.
        return new Outcome(Result.APPLIED, List.copyOf(cut));
    }

    private static int indexOf(List<Runegraft> grafts, SpellSchool school) {
        for (int i = 0; i < grafts.size(); i++) {
            if (grafts.get(i).school() == school) {
                return i;
            }
        }
        return -1;
    }
}
