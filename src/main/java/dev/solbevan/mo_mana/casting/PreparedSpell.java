package dev.solbevan.mo_mana.casting;

import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.manipulation.TierThresholds;
import dev.solbevan.mo_mana.rune.RuneDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * A spell composed and paid for but not yet released. A recast locks the tier it was first
 * prepared at and counts how deep the chain of recasts runs.
 */
public record PreparedSpell(RuneDefinition rune, SpellForm form, double committedMana,
		long preparedAtTick, @Nullable ManipulationTier lockedTier, int recastChain) {

	/** A freshly prepared spell: no locked tier and no recast chain. */
	public PreparedSpell(RuneDefinition rune, SpellForm form, double committedMana, long preparedAtTick) {
		// A chain of 0 and a null tier mark a spell that did not come from a recast.
		this(rune, form, committedMana, preparedAtTick, null, 0);
	}

	/** The spell as {@link SpellComposition#describe()} names it, at its locked or reached tier. */
	public String describe(TierThresholds thresholds) {
		// A locked tier wins over the tier the committed mana reaches now, so a recast keeps its
		// first tier even when the thresholds shift.
		ManipulationTier tier = lockedTier != null ? lockedTier : thresholds.tierFor(committedMana);
		return new SpellComposition(rune, form, committedMana, tier).describe();
	}
}
