/*
 * Bundles the rune, form, committed mana and tier chosen for one spell. The manipulation comes
 * from the rune and the name from SpellNames. describe joins the name, the rune's display name,
 * the mana rounded to a whole number and the upper-cased method_12832 value of the form id.
 */
package dev.solbevan.mo_mana.casting;

import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.spell.SpellNames;

import java.util.Locale;

import net.minecraft.class_2561;

/** Every independent axis chosen before a spell is released. */
public record SpellComposition(RuneDefinition manipulationRune, SpellForm form,
		double committedMana, ManipulationTier tier) {
	public ManaManipulation manipulation() {
		return manipulationRune.manipulation();
	}

	public class_2561 spellName() {
		return SpellNames.name(this);
	}

	/**
	 * Math.round rounds half up, so 12.5 committed mana shows as 13.
	 */
	public String describe() {
		return spellName().getString() + " (" + manipulationRune.displayName().getString()
				+ " + " + Math.round(committedMana) + " mana + " + form.id().method_12832().toUpperCase(Locale.ROOT) + ")";
	}
}
