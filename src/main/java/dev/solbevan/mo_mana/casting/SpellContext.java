/*
 * Holds one cast's world, caster, composition, origin, direction, target, mana before and after,
 * magnitude and timestamp. Its accessors forward to the magnitude and the composition, so callers
 * can read the effect sizes and the rune without unpacking those parts.
 */
package dev.solbevan.mo_mana.casting;

import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.spell.SpellMagnitude;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Everything known about a single cast, with helpers that answer by gameplay question
 * rather than by field name.
 */
public record SpellContext(
		class_3218 world,
		class_1309 caster,
		SpellComposition composition,
		class_243 origin,
		class_243 direction,
		class_243 targetPosition,
		@Nullable class_1297 targetEntity,
		double manaBefore,
		double manaAfter,
		SpellMagnitude magnitude,
		long castTimestamp) {
	/**
	 * Returns null when the caster is not a class_3222, so a caster that is not a player gives
	 * null.
	 */
	public @Nullable class_3222 casterPlayer() {
		return caster instanceof class_3222 player ? player : null;
	}

	/**
	 * Power is the magnitude's damage value under another name.
	 */
	public double power() {
		return magnitude.damage();
	}

	public double area() {
		return magnitude.area();
	}

	public double duration() {
		return magnitude.duration();
	}

	public double force() {
		return magnitude.force();
	}

	public double count() {
		return magnitude.count();
	}

	public RuneDefinition rune() {
		return composition.manipulationRune();
	}

	public double committedMana() {
		return composition.committedMana();
	}

	/**
	 * Mana spent below zero counts as debt. A manaAfter of -4 gives 4, and any non-negative value
	 * gives 0.
	 */
	public double manaDebt() {
		return Math.max(0.0, -manaAfter);
	}

	/**
	 * May be null, so callers must check it before use.
	 */
	public @Nullable class_1297 targetEntity() {
		return targetEntity;
	}
}
