package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheEffect;
import dev.solbevan.mo_mana.catastrophe.CatastropheTable;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.ground.GroundEffectSpawner;
import dev.solbevan.mo_mana.ground.GroundEffectType;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;

import org.jetbrains.annotations.Nullable;

/**
 * Ignite - heat and flame: sets targets alight and leaves burning ground wherever a spell lands.
 */
public class IgniteManipulation extends ManaManipulation {

	public IgniteManipulation() {
		super("ignite", 0xFF6A2B);
	}

	@Override
	public class_2394 trailParticle() {
		return class_2398.field_11240;
	}

	@Override
	public class_2394 impactParticle() {
		return class_2398.field_11237;
	}

	@Override
	public class_3414 castSound() {
		return ModSounds.IGNITE_CAST;
	}

	@Override
	public class_3414 impactSound() {
		return ModSounds.IGNITE_IMPACT;
	}

	@Override
	public double damageMultiplier() {
		return 1.15;
	}

	@Override
	public class_1282 damageSource(SpellContext context) {
		return ModDamageTypes.source(context.world(), ModDamageTypes.IGNITE, context.caster());
	}

	@Override
	public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target,
						SpellMagnitude magnitude, double intensity) {
		// Duration scales with intensity and is truncated; a zero or negative result returns
		// before any fire or affliction is applied.
		int ticks = (int) (SpellScaling.effectDurationTicks(magnitude.duration(), 1.0) * intensity);
		if (ticks <= 0) {
			return;
		}
		// Burning runs through the vanilla fire ticks; an existing burn is only ever extended.
		target.method_56073(Math.max(target.method_20802(), ticks));
		// The Ignite affliction itself.
		ManaAfflictions.apply(target, id(), ticks,
				SpellScaling.afflictionAmplifier(magnitude, intensity));
	}

	@Override
	public void affectWorld(SpellContext context, class_243 center, double radius, double power) {
		// The scorched patch widens with tier.
		double spreadFactor = switch (context.composition().tier()) {
			case I -> 0.6;
			case II -> 1.0;
			case III -> 1.4;
		};
		// A form that spares the caster keeps its own burning ground from catching them.
		scorch(context.world(), center, radius * spreadFactor, 1.0,
				context.composition().form().sparesCaster() ? context.caster() : null);
	}

	/** Scorches a patch of ground with burning. */
	static void scorch(class_3218 world, class_243 center, double radius) {
		// Intensity 1.0 keeps the configured burning duration unchanged.
		scorch(world, center, radius, 1.0);
	}

	/** {@link #scorch(class_3218, class_243, double)} with the burn time scaled by {@code intensity}. */
	static void scorch(class_3218 world, class_243 center, double radius, double intensity) {
		// Passing null spares no entity.
		scorch(world, center, radius, intensity, null);
	}

	/**
	 * {@link #scorch(class_3218, class_243, double, double)} with an entity the burning ground
	 * should spare.
	 */
	static void scorch(class_3218 world, class_243 center, double radius, double intensity,
						@Nullable class_1297 spare) {
		// Truncating to int means a small enough intensity or configured duration gives 0 ticks
		// and spawns nothing.
		int ticks = (int) (MoManaConfig.get().groundEffects.burningDurationTicks * intensity);
		if (ticks <= 0) {
			return;
		}
		GroundEffectSpawner.ground(world, center, radius, ticks, GroundEffectType.BURNING, spare);
	}

	@Override
	public void configureProjectile(SpellContext context, SpellProjectileEntity projectile) {
		// Tier II bolts explode on impact, with a blast that grows with power.
		if (context.composition().tier() == ManipulationTier.II) {
			// Power 2 gives 1.6; the blast is capped at 2.5, reached from power 4.25 up.
			projectile.setExplosionPower((float) Math.min(2.5, 0.8 + context.power() * 0.4));
		}
	}

	@Override
	public CatastropheTable catastropheTable() {
		return new CatastropheTable()
				// A short, sharp burn on the caster.
				.add(new Scalding(), 3.0)
				// The flame slips its bounds - the caster burns and an explosion goes off
				// at the origin.
				.add(new UncontrolledIgnition(), 2.0, 0.35)
				// A larger explosion, the ground scorched far around, and those near the
				// caster burning too.
				.add(new Conflagration(), 1.5, 0.9);
	}

	/** Burned itself on the flame. */
	private static final class Scalding implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			// Fire ticks are set outright, so a longer burn already on the caster is shortened.
			ctx.caster().method_20803((int) (30 + 50 * strength));
			SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.IGNITE, null),
					0.5 + 1.0 * strength);
			scorch(world, at, 1.0 + 1.5 * strength);
			world.method_14199(class_2398.field_11240, at.field_1352, at.field_1351, at.field_1350,
					30, 0.5, 0.5, 0.5, 0.05);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.ignite.minor");
		}
	}

	/** The flame slipped its leash: the caster burns, an explosion goes off and the ground is scorched. */
	private static final class UncontrolledIgnition implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			ctx.caster().method_56073((int) (60 + 80 * strength));
			// The caster is passed as the exploding entity; the radius runs from 1.2 at strength 0
			// to 3.0 at strength 1.
			world.method_8437(ctx.caster(), at.field_1352, at.field_1351, at.field_1350, (float) (1.2 + 1.8 * strength),
					class_1937.class_7867.field_40888);
			scorch(world, at, 2.0 + 3.0 * strength);
			world.method_14199(class_2398.field_11239, at.field_1352, at.field_1351, at.field_1350,
					40, 1.0, 0.6, 1.0, 0.1);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.ignite");
		}
	}

	/** The heat turned back on the source: ground scorched far out, close ones burning too. */
	private static final class Conflagration implements CatastropheEffect {

		@Override
		public void apply(CatastropheContext ctx) {
			class_3218 world = ctx.world();
			class_243 at = ctx.origin();
			double strength = ctx.strength();
			double radius = 5.0 + 6.0 * strength;
			ctx.caster().method_56073((int) (160 + 200 * strength));
			ManaAfflictions.apply(ctx.caster(), ManaManipulations.IGNITE.id(),
					(int) (120 + 200 * strength), 2);
			world.method_8437(ctx.caster(), at.field_1352, at.field_1351, at.field_1350, (float) (2.0 + 2.5 * strength),
					class_1937.class_7867.field_40888);
			class_1282 source = ModDamageTypes.source(world, ModDamageTypes.IGNITE, null);
			for (class_1297 nearby : SpellEffects.entitiesAround(world, ctx.caster(), at, radius)) {
				double falloff = SpellEffects.falloff(at, nearby, radius);
				SpellEffects.damage(nearby, source, (1.5 + 3.5 * strength) * falloff);
				// Falloff scales only the strength term, so every caught entity burns at least 80
				// ticks however far out it stands.
				nearby.method_56073((int) (80 + 120 * strength * falloff));
			}
			// Intensity 2.0 doubles the configured burn time for this patch.
			scorch(world, at, radius, 2.0);
			world.method_14199(class_2398.field_11239, at.field_1352, at.field_1351, at.field_1350,
					120, radius / 2, 1.0, radius / 2, 0.2);
		}

		@Override
		public class_2561 description() {
			return class_2561.method_43471("catastrophe.mo_mana.ignite.severe");
		}
	}
}
