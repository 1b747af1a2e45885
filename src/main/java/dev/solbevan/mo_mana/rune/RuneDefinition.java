package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/** A player-facing rune: one pattern and one name over one mana manipulation. */
public final class RuneDefinition {
	private final class_2960 id;
	private final ManaManipulation manipulation;
	private final RunePattern pattern;

	public RuneDefinition(String path, ManaManipulation manipulation, RunePattern pattern) {
		this.id = MoMana.id(path);
		this.manipulation = manipulation;
		this.pattern = pattern;
	}

	public class_2960 id() {
		return id;
	}

	public ManaManipulation manipulation() {
		return manipulation;
	}

	public RunePattern pattern() {
		return pattern;
	}

	/** The pattern registered under this rune's pattern id, falling back to its own. */
	public RunePattern activePattern() {
		// A pattern registered under the same id takes precedence over the one built into this
		// rune.
		RunePattern active = RunePatternRegistry.get(pattern.id());
		return active != null ? active : pattern;
	}

	public class_2561 displayName() {
		return class_2561.method_43471("rune.mo_mana." + id.method_12832());
	}

	public class_2561 description() {
		return class_2561.method_43471("rune.mo_mana." + id.method_12832() + ".desc");
	}

	/** Rune-keyed override, then the legacy tier-keyed one, then the tier's default. */
	public double outputMultiplier(ManipulationTier tier) {
		// Overrides are looked up by the rune path, then by the legacy tier path, and fall back to
		// the tier's growth value.
		Double override = MoManaConfig.get().tiers.outputOverrides.get(id.method_12832());
		if (override == null) {
			override = MoManaConfig.get().tiers.outputOverrides.get(RuneDefinitions.legacyTierPath(this, tier));
		}
		return override != null ? override : tier.magnitudeGrowth();
	}

	public double overdrawInstability(ManipulationTier tier) {
		Double override = MoManaConfig.get().tiers.instabilityOverrides.get(id.method_12832());
		if (override == null) {
			override = MoManaConfig.get().tiers.instabilityOverrides.get(RuneDefinitions.legacyTierPath(this, tier));
		}
		return override != null ? override : tier.defaultOverdrawInstability();
	}

	/** The family colour, tinted by the tier. */
	public int color(ManipulationTier tier) {
		// The same family colour is given a different tint for each tier.
		return tier.tint(manipulation.color());
	}

	/** The family colour. */
	public int color() {
		return manipulation.color();
	}

	@Override
	public String toString() {
		return "RuneDefinition[" + id + " " + manipulation.id().method_12832() + "]";
	}
}
