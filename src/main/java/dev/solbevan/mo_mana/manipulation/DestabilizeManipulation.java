/*
 * Defines the destabilize manipulation: its particles, sounds and damage, a ground-synergy bonus
 * on entity hits, a nearly flat projectile that pierces and, at tier III, homes, and world effects
 * that draw mana arcs and energize the ground. affectWorld always draws a column and energizes a
 * patch, and from tier II on it also chains arcs through nearby entities. Each of the three
 * catastrophe effects in the table draws an arc column, then damages and afflicts the caster; the
 * two stronger ones also damage every entity in a radius that grows with strength.
 */
package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheEffect;
import dev.solbevan.mo_mana.catastrophe.CatastropheTable;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.ground.GroundEffectSpawner;
import dev.solbevan.mo_mana.ground.GroundSynergy;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.ManaArcs;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;

import org.jetbrains.annotations.Nullable;

public class DestabilizeManipulation extends ManaManipulation {

    public DestabilizeManipulation() {
        super("destabilize", 0xC8A2FF);
    }

    @Override
    public class_2394 trailParticle() {
        return class_2398.field_29644;
    }

    @Override
    public class_2394 impactParticle() {
        return class_2398.field_11248;
    }

    @Override
    public class_3414 castSound() {
        return ModSounds.DESTABILIZE_CAST;
    }

    @Override
    public class_3414 impactSound() {
        return ModSounds.DESTABILIZE_IMPACT;
    }

    @Override
    public double damageMultiplier() {
        return 1.3;
    }

    @Override
    public class_1282 damageSource(SpellContext context) {
        return ModDamageTypes.source(context.world(), ModDamageTypes.DESTABILIZE, context.caster());
    }

    /**
     * A hit target standing on a synergetic ground patch takes scaled-up damage (never less
     * than normal) and the ground connection is announced.
     */
    @Override
    public void affectEntity(SpellContext context, class_1297 target, double power, double intensity) {
        GroundSynergy synergy = GroundSynergy.under(target, this);
        if (synergy == null) {
            super.affectEntity(context, target, power, intensity);
            return;
        }
        // With a multiplier of 1.5 the power is raised by half; a multiplier of 0.8 is clamped to
        // 1.0, so synergy never lowers damage.
        super.affectEntity(context, target, power * Math.max(1.0, synergy.multiplier()), intensity);
        // Announced after the damage call, at the target's position, only when a synergy was
        // found.
        synergy.announce(context.world(), target.method_19538(), context.caster());
    }

    @Override
    public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target, SpellMagnitude magnitude,
            double intensity) {
        // A duration factor of 0.5 makes these afflictions half the base length of condense's
        // before intensity scaling.
        int ticks = (int) (SpellScaling.effectDurationTicks(magnitude.duration(), 0.5) * intensity);
        ManaAfflictions.apply(target, id(), ticks, SpellScaling.afflictionAmplifier(magnitude, intensity));
    }

    @Override
    public void affectWorld(SpellContext context, class_243 center, double radius, double power) {
        // Mana discharge: a chain of arcs through the center and the unlucky, plus an
        // energized ground patch where the discharge earthed.
        class_3218 world = context.world();
        ManipulationTier tier = context.composition().tier();
        // The column height grows with radius but is capped at 8: radius 2 gives 5, radius 6 gives
        // 8.
        ManaArcs.column(world, center, Math.min(8, 3 + radius), tier.ordinal());
        // The patch reaches past the blast radius by one plus the tier ordinal: radius 4 at
        // ordinal 2 gives 7.
        GroundEffectSpawner.energize(world, center, radius + 1 + tier.ordinal(),
            MoManaConfig.get().groundEffects.groundDurationTicks);
        if (tier == ManipulationTier.I) return; // A tap: no chain.
        // The chain starts 0.4 above the center; each link then starts where the previous one
        // ended.
        class_243 previous = center.method_1031(0, 0.4, 0);
        int hits = 0;
        for (class_1297 entity : SpellEffects.entitiesAround(world, context.caster(), center, radius)) {
            // Each arc ends at 0.55 of the entity's height rather than at its feet.
            class_243 next = entity.method_19538().method_1031(0, entity.method_17682() * 0.55, 0);
            ManaArcs.draw(world, previous, next, tier.ordinal());
            previous = next;
            // The check follows the draw, so exactly 3 + 2 × ordinal arcs are drawn at most: 5 at
            // ordinal 1 and 7 at ordinal 2. This loop only draws arcs and deals no damage.
            if (++hits >= 3 + tier.ordinal() * 2) break;
        }
    }

    @Override
    public double projectileGravity() {
        return 0.008; // Nearly straight shot.
    }

    @Override
    public void configureProjectile(SpellContext context, SpellProjectileEntity projectile) {
        switch (context.composition().tier()) {
            case II -> projectile.setPierce(1);
            case III -> {
                projectile.setPierce(2);
                projectile.setHoming(true);
            }
            default -> {
            }
        }
    }

    // -- Catastrophes --------------------------------------------------------------------------

    @Override
    public CatastropheTable catastropheTable() {
        // The same numbers and ordering as condense's table, minor effect first.
        return new CatastropheTable()
            .add(new StaticShock(), 3.0)
            .add(new UncontrolledDischarge(), 2.0, 0.35)
            .add(new ChainDetonation(), 1.5, 0.9);
    }

    private static final class StaticShock implements CatastropheEffect {
        @Override
        public void apply(CatastropheContext ctx) {
            var world = ctx.world();
            class_243 at = ctx.origin();
            double strength = ctx.strength();
            // At strength 1 the column is 5 high, the caster takes 2.5 damage and the affliction
            // lasts 100 ticks at amplifier 1.
            ManaArcs.column(world, at, 3 + 2 * strength, 1);
            SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.DESTABILIZE, null),
                1.0 + 1.5 * strength);
            ManaAfflictions.apply(ctx.caster(), ManaManipulations.DESTABILIZE.id(), (int) (40 + 60 * strength), 1);
            world.method_14199(class_2398.field_29644, at.field_1352, at.field_1351, at.field_1350, 40, 0.6, 0.8, 0.6, 0.2);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.destabilize.minor");
        }
    }

    private static final class UncontrolledDischarge implements CatastropheEffect {
        @Override
        public void apply(CatastropheContext ctx) {
            var world = ctx.world();
            class_243 at = ctx.origin();
            double strength = ctx.strength();
            // At strength 1 the radius is 7, the caster takes 5 damage and each entity nearby
            // takes up to 4 damage scaled by its falloff.
            double radius = 3 + 4 * strength;
            ManaArcs.column(world, at, 8 + 4 * strength, 3);
            // One source with no attacker is shared by the caster and every entity hit.
            class_1282 source = ModDamageTypes.source(world, ModDamageTypes.DESTABILIZE, null);
            SpellEffects.damage(ctx.caster(), source, 1.5 + 3.5 * strength);
            ManaAfflictions.apply(ctx.caster(), ManaManipulations.DESTABILIZE.id(), (int) (80 + 140 * strength), 2);
            for (class_1297 entity : SpellEffects.entitiesAround(world, ctx.caster(), at, radius)) {
                SpellEffects.damage(entity, source, (1.0 + 3.0 * strength) * SpellEffects.falloff(at, entity, radius));
            }
            world.method_14199(class_2398.field_29644, at.field_1352, at.field_1351, at.field_1350, 120, radius / 2, 1, radius / 2, 0.4);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.destabilize");
        }
    }

    /** Arcs to every entity nearby and strikes the caster hardest. */
    private static final class ChainDetonation implements CatastropheEffect {
        @Override
        public void apply(CatastropheContext ctx) {
            var world = ctx.world();
            class_243 at = ctx.origin();
            double strength = ctx.strength();
            // At strength 1 the radius is 14, the column 20, and the caster takes 8.5 damage with
            // a 400-tick affliction at amplifier 3.
            double radius = 7 + 7 * strength;
            ManaArcs.column(world, at, 14 + 6 * strength, 5);
            class_1282 source = ModDamageTypes.source(world, ModDamageTypes.DESTABILIZE, null);
            SpellEffects.damage(ctx.caster(), source, 3.5 + 5.0 * strength);
            ManaAfflictions.apply(ctx.caster(), ManaManipulations.DESTABILIZE.id(), (int) (160 + 240 * strength), 3);
            for (class_1297 entity : SpellEffects.entitiesAround(world, ctx.caster(), at, radius)) {
                // Each arc is drawn straight from the origin, forming a star rather than the
                // linked chain of affectWorld, and there is no cap on how many entities are hit.
                ManaArcs.draw(world, at, entity.method_19538().method_1031(0, entity.method_17682() * 0.5, 0), 2);
                double falloff = SpellEffects.falloff(at, entity, radius);
                SpellEffects.damage(entity, source, (2.0 + 4.0 * strength) * falloff);
                // The affliction length scales with falloff: an entity with falloff 0.5 is
                // afflicted for 60 ticks at amplifier 2.
                ManaAfflictions.apply(entity, ManaManipulations.DESTABILIZE.id(), (int) (120 * falloff), 2);
            }
            world.method_14199(class_2398.field_29644, at.field_1352, at.field_1351, at.field_1350, 220, radius / 2, 1.5, radius / 2, 0.6);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.destabilize.severe");
        }
    }
}
