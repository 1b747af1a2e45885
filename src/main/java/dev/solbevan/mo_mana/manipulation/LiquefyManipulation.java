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
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;

import org.jetbrains.annotations.Nullable;

/**
 * Liquefy - water. Contact pushes targets and puts out their fire; above tier I the spell
 * douses fires, wets the ground and, as a blast, lifts what it catches; tier III brings a
 * downpour.
 */
public class LiquefyManipulation extends ManaManipulation {

	/**
	 * Caps the block scan in douse so a large radius cannot grow the cube of positions checked
	 * without bound.
	 */
	private static final double MAX_WATER_RADIUS = 8.0;

	public LiquefyManipulation() {
		super("liquefy", 0x3FA9F5);
	}

	@Override
	public class_2394 trailParticle() {
		return class_2398.field_11202;
	}

	@Override
	public class_2394 impactParticle() {
		return class_2398.field_11241;
	}

	@Override
	public class_3414 castSound() {
		return ModSounds.LIQUEFY_CAST;
	}

	@Override
	public class_3414 impactSound() {
		return ModSounds.LIQUEFY_IMPACT;
	}

	@Override
	public double damageMultiplier() {
		return 0.55;
	}

	@Override
	public class_1282 damageSource(SpellContext context) {
		return ModDamageTypes.source(context.world(), ModDamageTypes.LIQUEFY, context.caster());
	}

	@Override
	public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target,
						SpellMagnitude magnitude, double intensity) {
		// Water puts out any fire on the target.
		target.method_5646();
		// Push away from the source, or upward from just below the target when there is none.
		class_243 from = source == null
				? target.method_19538().method_1023(0.0, 1.0, 0.0) : source.method_19538();
		SpellEffects.push(target, from, SpellScaling.knockback(magnitude.force(), 1.9) * intensity,
				0.35 * intensity);
		ManaAfflictions.apply(target, id(),
				(int) (SpellScaling.effectDurationTicks(magnitude.duration(), 0.6) * intensity),
				SpellScaling.afflictionAmplifier(magnitude, intensity));
	}

	@Override
	public double projectileGravity() {
		return 0.055;
	}

	@Override
	public void configureProjectile(SpellContext context, SpellProjectileEntity projectile) {
		// Higher tiers widen the impact; tier III also pierces.
		switch (context.composition().tier()) {
			case I -> { }
			case II -> projectile.setImpactRadius(SpellScaling.radius(context.area(), 0.8));
			case III -> {
				projectile.setImpactRadius(SpellScaling.radius(context.area(), 1.1));
				projectile.setPierce(2);
			}
		}
	}

	@Override
	public void affectWorld(SpellContext context, class_243 center, double radius, double power) {
		class_3218 world = context.world();
		ManipulationTier tier = context.composition().tier();
		// Every tier shows a splash of water over the impact area.
		world.method_14199(class_2398.field_18306, center.field_1352, center.field_1351 + 1.0, center.field_1350,
				(int) Math.min(120, radius * 20), radius / 2, 0.5, radius / 2, 0);
		if (tier == ManipulationTier.I) {
			// Tier I leaves the world alone; only a blast lifts what it catches.
			if (context.composition().form().id().method_12832().equals("blast")) {
				liftCaughtEntities(context, center, radius, 0.45 + power * 0.08);
			}
			return;
		}
		// Above tier I: fires in range go out and the ground beneath wets.
		douse(world, center, radius);
		MoManaConfig.GroundEffects ground = MoManaConfig.get().groundEffects;
		GroundEffectSpawner.ground(world, center, radius, ground.groundDurationTicks,
				GroundEffectType.WET);
		// A blast lifts what it catches, harder with tier and power.
		if (context.composition().form().id().method_12832().equals("blast")) {
			// At power 2, tier II lifts 0.95 and tier III 1.25 before falloff.
			liftCaughtEntities(context, center, radius, (tier == ManipulationTier.II ? 0.75 : 1.05)
					+ power * 0.1);
		}
		// Tier III is a downpour.
		if (tier == ManipulationTier.III) {
			GroundEffectSpawner.cloud(world, center, radius, ground.cloudDurationTicks,
					ground.groundDurationTicks, CloudType.DOWNPOUR);
		}
	}

	/** Lifts entities in the radius: vertical speed is raised to at least the scaled lift (never
	 *  added on top), and horizontal speed is kept at 70%. */
	private static void liftCaughtEntities(SpellContext context, class_243 center, double radius, double lift) {
		for (class_1297 entity : SpellEffects.entitiesAround(context.world(), context.caster(), center, radius)) {
			double falloff = SpellEffects.falloff(center, entity, radius);
			class_243 delta = entity.method_18798();
			entity.method_18800(delta.field_1352 * 0.7,
					Math.max(delta.field_1351, lift * falloff), delta.field_1350 * 0.7);
			// Marks the entity's velocity as changed so the new motion is sent to clients.
			entity.field_6037 = true;
		}
	}

	/** Puts out fire blocks inside the radius; the block scan is capped at {@link #MAX_WATER_RADIUS}. */
	private static void douse(class_3218 world, class_243 center, double radius) {
		// The scan cube is capped at 8, but the distance test uses the uncapped radius, so fire
		// beyond 8 blocks is never checked.
		int r = (int) Math.ceil(Math.min(radius, MAX_WATER_RADIUS));
		double radiusSq = radius * radius;
		class_2338 origin = class_2338.method_49638(center);
		for (class_2338 pos : class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
			// Only blocks that are fire are replaced; other blocks in range are left alone.
			if (pos.method_19770(center) <= radiusSq && world.method_8320(pos).method_27852(class_2246.field_10036)) {
				world.method_8501(pos, class_2246.field_10124.method_9564());
			}
		}
	}

	@Override
	public CatastropheTable catastropheTable() {
		return new CatastropheTable()
				// A small pull on the caster's mana and a short affliction.
				.add(new Seepage(), 3.0)
				// A sharper mana pull, damage, and the caster pushed down.
				.add(new LossOfCohesion(), 2.0, 0.35)
				// A heavy mana pull, strong afflictions and damage, and fires around the
				// origin put out.
				.add(new TotalDissolution(), 1.5, 0.9);
	}

	/** Mana leaks out, the caster is hurt and pushed down. */
	private static final class LossOfCohesion implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			// The leak is a share of maximum, not current, mana: strength 0.5 drains 15% of
			// maximum.
			double leak = ManaManager.of(ctx.caster()).getMaxMana() * 0.15 * (0.5 + strength);
			// The leak is passed as a negative addMana; how a drop below zero is handled is left
			// to ManaManager.
			ManaManager.of(ctx.caster()).addMana(-leak);
			ManaAfflictions.apply(ctx.caster(), ManaManipulations.LIQUEFY.id(),
					(int) (140 + 220 * strength), 2);
			SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.LIQUEFY, null),
					0.5 + 1.5 * strength);
			// Pushing from two blocks above the origin drives the caster down and away, with a
			// downward vertical part of 0.2.
			SpellEffects.push(ctx.caster(), at.method_1031(0, 2, 0), 0.4 * strength, -0.2);
			world.method_14199(class_2398.field_18306, at.field_1352, at.field_1351 + 1.0, at.field_1350,
					150, 2.0, 1.0, 2.0, 0);
			world.method_14199(class_2398.field_11202, at.field_1352, at.field_1351, at.field_1350,
					80, 1.5, 0.5, 1.5, 0.2);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.liquefy");
		}
	}

	/** Faint leak: a little mana lost and a short affliction. */
	private static final class Seepage implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			// Strength 0.5 drains 5% of maximum mana.
			double leak = ManaManager.of(ctx.caster()).getMaxMana() * 0.05 * (0.5 + strength);
			ManaManager.of(ctx.caster()).addMana(-leak);
			ManaAfflictions.apply(ctx.caster(), ManaManipulations.LIQUEFY.id(),
					(int) (60 + 100 * strength), 1);
			world.method_14199(class_2398.field_18306, at.field_1352, at.field_1351 + 1.0, at.field_1350,
					50, 0.8, 0.6, 0.8, 0);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.liquefy.minor");
		}
	}

	/** The water turned back on the source: heavy mana loss, status effects, damage, and nearby fires doused. */
	private static final class TotalDissolution implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			// Strength 0.5 drains a third of maximum mana; strength 2.5 would drain all of it.
			double leak = ManaManager.of(ctx.caster()).getMaxMana() * 0.33 * (0.5 + strength);
			ManaManager.of(ctx.caster()).addMana(-leak);
			ManaAfflictions.apply(ctx.caster(), ManaManipulations.LIQUEFY.id(),
					(int) (260 + 340 * strength), 3);
			SpellEffects.applyStatus(ctx.caster(), class_1294.field_5901, (int) (200 + 260 * strength), 2);
			SpellEffects.applyStatus(ctx.caster(), class_1294.field_5909, (int) (160 + 200 * strength), 2);
			SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.LIQUEFY, null),
					2.0 + 3.5 * strength);
			// The douse radius runs from 4 to 8 as strength goes from 0 to 1; above that the scan
			// stops at the cap.
			douse(world, at, 4.0 + 4.0 * strength);
			world.method_14199(class_2398.field_18306, at.field_1352, at.field_1351 + 1.5, at.field_1350,
					300, 3.0, 1.5, 3.0, 0);
			world.method_14199(class_2398.field_11202, at.field_1352, at.field_1351, at.field_1350,
					160, 2.5, 0.5, 2.5, 0.3);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.liquefy.severe");
		}
	}
}
