package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheEffect;
import dev.solbevan.mo_mana.catastrophe.CatastropheTable;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.ground.CloudType;
import dev.solbevan.mo_mana.ground.GroundEffectSpawner;
import dev.solbevan.mo_mana.ground.GroundEffectType;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;

import org.jetbrains.annotations.Nullable;

/**
 * Extract - draws the heat out of whatever it touches. Targets freeze and lose any fire on
 * them; above tier I the ground where the spell lands freezes too, and at tier III a blizzard
 * rolls in.
 */
public class ExtractManipulation extends ManaManipulation {

	public ExtractManipulation() {
		super("extract", 0x7FD8FF);
	}

	@Override
	public class_2394 trailParticle() {
		return class_2398.field_28013;
	}

	@Override
	public class_3414 castSound() {
		return ModSounds.EXTRACT_CAST;
	}

	@Override
	public class_3414 impactSound() {
		return ModSounds.EXTRACT_IMPACT;
	}

	@Override
	public double damageMultiplier() {
		return 0.75;
	}

	@Override
	public class_1282 damageSource(SpellContext context) {
		return ModDamageTypes.source(context.world(), ModDamageTypes.EXTRACT, context.caster());
	}

	@Override
	public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target,
						SpellMagnitude magnitude, double intensity) {
		// Duration scales linearly with intensity and is truncated toward zero, so a weak enough
		// draw yields 0 ticks and adds no freeze.
		int ticks = (int) (SpellScaling.effectDurationTicks(magnitude.duration(), 1.4)
				* intensity);
		// The cold builds on top of any freeze already on the target and puts out its fire.
		target.method_32317(target.method_32312() + ticks);
		// Extinguishes the target outright rather than shortening the burn.
		target.method_5646();
		// The Extract affliction, scaled to how hard the draw landed.
		ManaAfflictions.apply(target, id(), ticks,
				SpellScaling.afflictionAmplifier(magnitude, intensity));
	}

	@Override
	public void affectWorld(SpellContext context, class_243 center, double radius, double power) {
		ManipulationTier tier = context.composition().tier();
		if (tier == ManipulationTier.I) {
			return; // the cold lives in the touch alone; the ground is left untouched.
		}
		MoManaConfig.GroundEffects ground = MoManaConfig.get().groundEffects;
		// Tier III spawns only the blizzard cloud and returns, so the tier II frozen patch is not
		// laid as well.
		if (tier == ManipulationTier.III) {
			GroundEffectSpawner.cloud(context.world(), center, radius,
					ground.cloudDurationTicks, ground.groundDurationTicks, CloudType.BLIZZARD);
			return;
		}
		// Tier II: the contact area freezes over.
		GroundEffectSpawner.ground(context.world(), center, radius, ground.groundDurationTicks,
				GroundEffectType.FROZEN);
	}

	@Override
	public void configureProjectile(SpellContext context, SpellProjectileEntity projectile) {
		// Higher tiers pass through more targets.
		switch (context.composition().tier()) {
			case II -> projectile.setPierce(1);
			case III -> projectile.setPierce(2);
			default -> { }
		}
	}

	@Override
	public CatastropheTable catastropheTable() {
		// The second number on the last two entries is taken by CatastropheTable; both use 0.35
		// and 0.9, mirrored in the other manipulations, so keep them in step.
		return new CatastropheTable()
				// A brief chill on the caster.
				.add(new SuddenChill(), 3.0)
				// The cold slips its bounds - the caster is afflicted and the ground
				// around them freezes.
				.add(new MisdirectedExtraction(), 2.0, 0.35)
				// A deep freeze on the caster that also strikes anyone close and calls
				// up a blizzard.
				.add(new HeatDeath(), 1.5, 0.9);
	}

	/** A brief chill: freezing, a short status effect and a little damage to the caster. */
	private static final class SuddenChill implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			// This sets the freeze outright instead of adding to it, so an existing longer freeze
			// on the caster is overwritten; at strength 1 it is 150 ticks.
			ctx.caster().method_32317((int) (60 + 90 * strength));
			SpellEffects.applyStatus(ctx.caster(), class_1294.field_5909,
					(int) (60 + 80 * strength), 1);
			// The damage source is built with no attacker, so the backlash is credited to no one.
			SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.EXTRACT, null),
					0.5 + 1.0 * strength);
			world.method_14199(class_2398.field_28013, at.field_1352, at.field_1351, at.field_1350,
					30, 0.6, 0.6, 0.6, 0.02);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.extract.minor");
		}
	}

	/** Severe backlash: the caster freezes deeply, those nearby are struck and chilled, and a blizzard forms. */
	private static final class HeatDeath implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			double radius = 5.0 + 6.0 * strength;
			// Overwrites the caster's freeze; strength 1 gives 700 ticks.
			ctx.caster().method_32317((int) (300 + 400 * strength));
			ManaAfflictions.apply(ctx.caster(), ManaManipulations.EXTRACT.id(),
					(int) (200 + 260 * strength), 3);
			class_1282 source = ModDamageTypes.source(world, ModDamageTypes.EXTRACT, null);
			SpellEffects.damage(ctx.caster(), source, 3.0 + 4.5 * strength);
			// Damage, freeze and slowness all shrink by the same falloff, so entities near the
			// edge of the radius feel little of it.
			for (class_1297 nearby : SpellEffects.entitiesAround(world, ctx.caster(), at, radius)) {
				double falloff = SpellEffects.falloff(at, nearby, radius);
				SpellEffects.damage(nearby, source, (1.5 + 3.0 * strength) * falloff);
				// This freeze does not grow with strength; only the radius and damage do.
				nearby.method_32317((int) (200 * falloff));
				SpellEffects.applyStatus(nearby, class_1294.field_5909,
						(int) (120 * falloff), 2);
			}
			// A blizzard rolls out from the mishap.
			GroundEffectSpawner.cloud(world, at, radius, 400, 200, CloudType.BLIZZARD);
			world.method_14199(class_2398.field_28013, at.field_1352, at.field_1351, at.field_1350,
					200, radius / 2, 1.0, radius / 2, 0.1);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.extract.severe");
		}
	}

	/** The draw turns on the caster: freezing, the Extract affliction, and frozen ground where it slipped. */
	private static final class MisdirectedExtraction implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			ctx.caster().method_32317((int) (140 + 260 * strength));
			// The amplifier is capped at 2: strength 0 gives 1, strength 1 or above gives 2.
			ManaAfflictions.apply(ctx.caster(), ManaManipulations.EXTRACT.id(),
					(int) (100 + 160 * strength), Math.min(2, (int) (1 + strength)));
			SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.EXTRACT, null),
					1.0 + 2.0 * strength);
			// The cold that was meant for whatever was touched lands underfoot instead.
			GroundEffectSpawner.ground(world, at, 2.0 + 3.0 * strength, 200, GroundEffectType.FROZEN);
			world.method_14199(class_2398.field_28013, at.field_1352, at.field_1351, at.field_1350,
					80, 1.2, 0.8, 1.2, 0.05);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.extract");
		}
	}
}
