/*
 * Registers the re-cast command's pattern, a swirl glyph sampled at 36 points, with the pattern
 * registry; the pattern does not exist until register runs.
 */
package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2960;

/** Patterns for commands that are not manipulations. */
public final class CommandRunePatterns {
	public static final class_2960 RECAST = MoMana.id("command/recast");
	private static final int SWIRL_SAMPLES = 36;

	private CommandRunePatterns() {}

	public static void register() {
		RunePatternRegistry.register(RunePattern.of(RECAST, RuneGlyphs.swirl(SWIRL_SAMPLES)));
	}
}
