package dev.solbevan.mo_mana.rune;

import org.jetbrains.annotations.Nullable;

/**
 * Pluggable lookup of which runes the viewer knows. With no source bound,
 * every rune counts as known.
 */
public final class ViewerRuneKnowledge {
    /**
     * Null until bind is called, which makes every rune count as known.
     */
    private static @Nullable Source source;

    private ViewerRuneKnowledge() {
    }

    public static void bind(Source source) {
        ViewerRuneKnowledge.source = source;
    }

    /** True when no source is bound or the bound source knows the rune. */
    public static boolean knows(RuneDefinition rune) {
        // Read once into a local so a concurrent rebind cannot change the value between the null
        // check and the call.
        Source bound = source;
        return bound == null || bound.knows(rune);
    }

    @FunctionalInterface
    public interface Source {
        boolean knows(RuneDefinition rune);
    }
}
