package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** A drawing recognised as a rune; {@code rune} is null when no candidate matched. */
public record RuneMatchResult(@Nullable RuneDefinition rune, RunePatternMatch match) {
    /** Matches against each rune's active pattern at the configured tolerance. */
    public static RuneMatchResult recognise(RuneDrawing drawing, List<RuneDefinition> runes) {
        MoManaConfig.Casting cfg = MoManaConfig.get().casting;
        List<RunePattern> patterns = new ArrayList<>(runes.size());
        for (RuneDefinition rune : runes) {
            // Patterns keep the runes' order. The matcher replaces its best only on a strictly
            // smaller error, so on a tie the earlier rune wins.
            patterns.add(rune.activePattern());
        }
        RunePatternMatch match = RuneRecognizer.match(drawing, patterns, cfg.runeRecognitionTolerance, cfg.allowReversedRunes);
        // A failed match has no pattern id, so it maps to no rune.
        return new RuneMatchResult(match.id() == null ? null : RuneDefinitionRegistry.byPattern(match.id()), match);
    }
}
