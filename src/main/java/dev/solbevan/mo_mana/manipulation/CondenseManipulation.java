/*
 * Defines the condense manipulation: its particles, sounds, damage and affliction tuning, a heavy
 * impaling projectile, and world effects that move nearby entities by spell form and tier and then
 * start dripstone rain and a wave. affectWorld loops over entities first and then passes the same
 * center, radius and tier to disturbTheStone. catastropheTable builds a fresh table of three
 * nested effects on each call. The two structure effects follow one call order, newStructure, then
 * place for each block, then commit, before afflicting and damaging the caster.
 */
package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheEffect;
import dev.solbevan.mo_mana.catastrophe.CatastropheTable;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;
import dev.solbevan.mo_mana.world.ConjuredStructureManager;
import dev.solbevan.mo_mana.world.DripstoneStorms;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;

import org.jetbrains.annotations.Nullable;

public class CondenseManipulation extends ManaManipulation {

    public CondenseManipulation() {
        super("condense", 0x8B6A45);
    }

    @Override
    public class_2394 trailParticle() {
        return new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564());
    }

    @Override
    public class_2394 impactParticle() {
        return new class_2388(class_2398.field_11217, class_2246.field_28888.method_9564());
    }

    @Override
    public class_3414 castSound() {
        return ModSounds.CONDENSE_CAST;
    }

    @Override
    public class_3414 impactSound() {
        return ModSounds.CONDENSE_IMPACT;
    }

    @Override
    public double damageMultiplier() {
        // Modest direct damage; the dripstone it disturbs keeps punishing after impact.
        return 1.05;
    }

    @Override
    public class_1282 damageSource(SpellContext context) {
        return ModDamageTypes.source(context.world(), ModDamageTypes.CONDENSE, context.caster());
    }

    @Override
    public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target, SpellMagnitude magnitude,
            double intensity) {
        // The base duration uses factor 1.0 here, twice the 0.5 destabilize passes, and is then
        // scaled by intensity; the int cast truncates, so an intensity of 0 gives 0 ticks.
        int ticks = (int) (SpellScaling.effectDurationTicks(magnitude.duration(), 1.0) * intensity);
        ManaAfflictions.apply(target, id(), ticks, SpellScaling.afflictionAmplifier(magnitude, intensity));
    }

    @Override
    public double projectileGravity() {
        return 0.09; // Heavy shot.
    }

    @Override
    public void affectWorld(SpellContext context, class_243 center, double radius, double power) {
        // The form is matched as a plain string taken from its id, so only "blast" and "nova" get
        // their own motion; any other form only gets the flag set at the end of each iteration.
        String form = context.composition().form().id().method_12832();
        ManipulationTier tier = context.composition().tier();

        for (class_1297 entity : SpellEffects.entitiesAround(context.world(), context.caster(), center, radius)) {
            // Falloff is computed once per entity and scales every motion below, so entities near
            // the edge of the radius move least.
            double falloff = SpellEffects.falloff(center, entity, radius);
            // Points from the entity toward the center; nova's horizontal push is built along this
            // vector.
            class_243 delta = center.method_1020(entity.method_19538());
            if (form.equals("blast")) {
                // Motion is vertical only and grows with tier ordinal: ordinal 0 gives 0.25 + 0.22
                // = 0.47 and ordinal 2 gives 0.91, each times falloff.
                entity.method_5762(0, (0.25 + 0.22 * (tier.ordinal() + 1)) * falloff, 0);
            } else if (form.equals("nova")) {
                // An entity sitting almost exactly on the center has no usable direction, so it
                // gets no nova motion at all.
                if (delta.method_1027() > 1.0E-4) {
                    if (tier == ManipulationTier.I) {
                        entity.method_5762(0, 0.18 * falloff, 0);
                    } else {
                        // The factor is -0.35 for tier II, which reverses delta and points away
                        // from the center, and +0.42 for any other tier, which keeps the direction
                        // toward it; the vertical part is a fixed 0.12 times falloff.
                        class_243 push = delta.method_1029().method_1021((tier == ManipulationTier.II ? -0.35 : 0.42) * falloff);
                        entity.method_5762(push.field_1352, 0.12 * falloff, push.field_1350);
                    }
                }
            }
            // Set on every entity in range, including those skipped by the nova guard or matched
            // by no form.
            entity.field_6037 = true;
        }
        // Runs after the entity loop whatever the form, so the storms start even when no entity
        // was in range.
        disturbTheStone(context, center, radius, tier);
    }

    private static void disturbTheStone(SpellContext context, class_243 center, double radius, ManipulationTier tier) {
        // A cast with no caster passes a null owner to both storm calls.
        UUID owner = context.caster() == null ? null : context.caster().method_5667();
        // Rain is started before the wave, and both get the same owner, center, radius and tier.
        DripstoneStorms.rain(context.world(), center, radius, tier, owner);
        DripstoneStorms.wave(context.world(), center, radius, tier, owner);
    }

    @Override
    public void configureProjectile(SpellContext context, SpellProjectileEntity projectile) {
        // Impaling is switched on for every tier; only the impact radius depends on tier.
        projectile.setImpaling(true);
        // The area is scaled by 0.3, 0.4 or 1.15 by tier; any other tier value leaves the
        // projectile's impact radius as it was.
        switch (context.composition().tier()) {
            case I -> projectile.setImpactRadius(SpellScaling.radius(context.area(), 0.3));
            case II -> projectile.setImpactRadius(SpellScaling.radius(context.area(), 0.4));
            case III -> projectile.setImpactRadius(SpellScaling.radius(context.area(), 1.15));
            default -> {
            }
        }
    }

    /**
     * The empty body means a projectile impact runs no code of its own in this class.
     */
    @Override
    public void affectProjectileImpact(SpellContext context, SpellProjectileEntity projectile, class_243 at,
            double radius, double power) {
    }

    // -- Catastrophes --------------------------------------------------------------------------

    @Override
    public CatastropheTable catastropheTable() {
        // Entries run from minor to severe, matching the description keys of the three effects;
        // the numbers go to CatastropheTable unchanged.
        return new CatastropheTable()
            .add(new Gritstorm(), 3.0)
            .add(new ErraticSolidification(), 2.0, 0.35)
            .add(new Entombment(), 1.5, 0.9);
    }

    /** Blinding grit and weakness for the caster. */
    private static final class Gritstorm implements CatastropheEffect {
        @Override
        public void apply(CatastropheContext ctx) {
            class_3218 world = ctx.world();
            class_243 at = ctx.origin();
            double strength = ctx.strength();
            // Both status durations and the damage grow linearly with strength: at strength 1 that
            // is 120 and 150 ticks and 1.5 damage, and at strength 0 it is 50 and 60 ticks and 0.5
            // damage.
            SpellEffects.applyStatus(ctx.caster(), class_1294.field_5919, (int) (50 + 70 * strength), 0);
            SpellEffects.applyStatus(ctx.caster(), class_1294.field_5909, (int) (60 + 90 * strength), 1);
            SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.CONDENSE, null),
                0.5 + 1.0 * strength);
            // The burst of 80 particles is centered on the origin with its middle coordinate
            // raised by one.
            world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10255.method_9564()),
                at.field_1352, at.field_1351 + 1, at.field_1350, 80, 1, 0.8, 1, 0.3);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.condense.minor");
        }
    }

    /** Encases the caster in a short-lived conjured shell, leaving room where they stand. */
    private static final class ErraticSolidification implements CatastropheEffect {
        @Override
        public void apply(CatastropheContext ctx) {
            class_3218 world = ctx.world();
            ConjuredStructureManager manager = ConjuredStructureManager.get(world);
            class_2338 center = ctx.caster().method_24515();
            // At strength 1 the shell lasts 80 + 200 = 280 ticks, and the affliction below reuses
            // the same value.
            int lifetime = (int) (80 + 200 * ctx.strength());
            ConjuredStructureManager.Structure shell =
                manager.newStructure(world, ctx.caster().method_5667(), ctx.manipulation().id(), lifetime);
            // The box runs from one below to two above the caster's block and one to each side, 3
            // by 4 by 3 = 36 positions.
            for (class_2338 pos : class_2338.method_10097(center.method_10069(-1, -1, -1), center.method_10069(1, 2, 1))) {
                // Matches the caster's own column at its block and the one above, two positions
                // that are kept empty so the shell does not fill the space the caster stands in.
                boolean crushing = pos.method_10263() == center.method_10263() && pos.method_10260() == center.method_10260()
                    && pos.method_10264() >= center.method_10264() && pos.method_10264() <= center.method_10264() + 1;
                // A position whose current state fails the check is left untouched, so existing
                // blocks are never overwritten.
                if (crushing || !world.method_8320(pos).method_45474()) continue;
                // Always built as a tier III structure.
                manager.place(world, shell, pos.method_10062(),
                    ctx.manipulation().structureBlock(ManipulationTier.III, 1.0 + ctx.strength()));
            }
            // Committed only after every block is placed, so the whole shell is registered at
            // once.
            manager.commit(world, shell);
            // The affliction uses the condense id directly rather than ctx.manipulation().id(),
            // which the structure above is owned under.
            ManaAfflictions.apply(ctx.caster(), ManaManipulations.CONDENSE.id(), lifetime, 2);
            SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.CONDENSE, null),
                1.0 + 1.5 * ctx.strength());
            class_243 at = ctx.origin();
            world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()),
                at.field_1352, at.field_1351, at.field_1350, 100, 1.0, 1.0, 1.0, 0.2);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.condense");
        }
    }

    /** Buries the caster in a larger conjured tomb and hinders them on top. */
    private static final class Entombment implements CatastropheEffect {
        @Override
        public void apply(CatastropheContext ctx) {
            class_3218 world = ctx.world();
            ConjuredStructureManager manager = ConjuredStructureManager.get(world);
            class_2338 center = ctx.caster().method_24515();
            double strength = ctx.strength();
            // At strength 1 the tomb lasts 600 ticks; the affliction and status below both reuse
            // this lifetime.
            int lifetime = (int) (200 + 400 * strength);
            ConjuredStructureManager.Structure tomb =
                manager.newStructure(world, ctx.caster().method_5667(), ctx.manipulation().id(), lifetime);
            // A 5 by 5 by 5 box of 125 positions around the caster's block, from one below to
            // three above.
            for (class_2338 pos : class_2338.method_10097(center.method_10069(-2, -1, -2), center.method_10069(2, 3, 2))) {
                // Unlike the shell there is no crushing exclusion, so the caster's own positions
                // are filled too whenever they pass the check.
                if (world.method_8320(pos).method_45474()) {
                    manager.place(world, tomb, pos.method_10062(),
                        ctx.manipulation().structureBlock(ManipulationTier.III, 2.0 + strength));
                }
            }
            manager.commit(world, tomb);
            ManaAfflictions.apply(ctx.caster(), ManaManipulations.CONDENSE.id(), lifetime, 3);
            SpellEffects.applyStatus(ctx.caster(), class_1294.field_5901, lifetime, 2);
            // At strength 1 the caster takes 3 + 4 = 7 damage, the highest of the three condense
            // catastrophes.
            SpellEffects.damage(ctx.caster(), ModDamageTypes.source(world, ModDamageTypes.CONDENSE, null),
                3.0 + 4.0 * strength);
            class_243 at = ctx.origin();
            world.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()),
                at.field_1352, at.field_1351, at.field_1350, 200, 1.5, 1.5, 1.5, 0.3);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.condense.severe");
        }
    }
}
