package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.MoMana;

/** Glyphs for the spell forms, under the ids {@code SpellForm.runeId()} gives. */
public final class FormRunePatterns {
	/**
	 * Never instantiated. The numbers in register() are x, y pairs in screen orientation, and
	 * RunePattern.of canonicalises them, so their scale does not matter.
	 */
	private FormRunePatterns() {}

	/** Registering again replaces each glyph in place, so this is safe on every reload. */
	public static void register() {
		// An arrow: the shaft, then both barbs from the tip.
		RunePatternRegistry.register(RunePattern.of(MoMana.id("form/projectile"),
				-1, 0, 1, 0, 0.5, -0.5, 1, 0, 0.5, 0.5));
		// A burst of eight rays.
		RunePatternRegistry.register(RunePattern.of(MoMana.id("form/blast"), RuneGlyphs.axes(4)));
		// A ring, closed where it began.
		RunePatternRegistry.register(RunePattern.of(MoMana.id("form/nova"),
				1, 0, 0.707, 0.707, 0, 1, -0.707, 0.707, -1, 0, -0.707, -0.707, 0, -1, 0.707, -0.707, 1, 0));
		// A pentagram in one stroke, from its top point.
		RunePatternRegistry.register(RunePattern.of(MoMana.id("form/summon"),
				0, -1, 0.588, 0.809, -0.951, -0.309, 0.951, -0.309, -0.588, 0.809, 0, -1));
	}
}
