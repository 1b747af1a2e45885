package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.MoMana;

/** Glyphs for the summon orders, under the ids {@code SummonCommand.runeId()} gives. */
public final class OrderRunePatterns {
	/**
	 * Never instantiated. Focus draws nova's ring but leads in from the centre first; that opening
	 * line is what tells the two glyphs apart.
	 */
	private OrderRunePatterns() {}

	/** Registering again replaces each glyph in place, so this is safe on every reload. */
	public static void register() {
		// Hold: a stake driven into the ground, then the ground line.
		RunePatternRegistry.register(RunePattern.of(MoMana.id("order/hold"),
				0, -1, 0, 1, -0.8, 1, 0.8, 1));
		// Focus: from the centre out to a ring drawn round the target.
		RunePatternRegistry.register(RunePattern.of(MoMana.id("order/focus"),
				0, 0, 1, 0, 0.707, 0.707, 0, 1, -0.707, 0.707, -1, 0, -0.707, -0.707, 0, -1, 0.707, -0.707, 1, 0));
		// Recall: out, round a U-turn and back.
		RunePatternRegistry.register(RunePattern.of(MoMana.id("order/recall"),
				1, -0.6, -0.4, -0.6, -0.9, -0.1, -0.4, 0.4, 0.3, 0.4));
	}
}
