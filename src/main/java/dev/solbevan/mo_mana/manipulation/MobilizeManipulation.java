/*
 * Defines the Mobilize element: a low-damage manipulation whose hits push targets and mark them
 * for a momentum slam. Its area effects shove nearby entities in a shape picked by tier and form,
 * and its projectiles end in an explosion burst. Both world and projectile impacts finish with
 * fan, which lays a wider burning patch when qualifying ground lies beneath the centre. The
 * markAirborne and slam helpers are shared by afflict, the spell-hit path and the area push, and
 * the three catastrophe effects call slam with no source.
 */
package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheEffect;
import dev.solbevan.mo_mana.catastrophe.CatastropheTable;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.effect.MomentumSlams;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.ground.GroundEffectSpawner;
import dev.solbevan.mo_mana.ground.GroundEffectType;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.ground.GroundSynergy;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;

import java.util.Optional;

import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_9749;

import org.jetbrains.annotations.Nullable;

/**
 * <b>Mobilize</b> — force and momentum. What it pushes is marked for a momentum slam
 * ({@link MomentumSlams}); its projectiles burst like wind charges ({@link #windBurst}) and
 * {@link #fan} spreads any burning ground they land on.
 */
public class MobilizeManipulation extends ManaManipulation {

    public MobilizeManipulation() {
        super("mobilize", 0xD8F5E3);
    }

    @Override
    public class_2394 trailParticle() {
        return class_2398.field_11204;
    }

    @Override
    public class_2394 impactParticle() {
        return class_2398.field_47494;
    }

    @Override
    public class_3414 castSound() {
        return ModSounds.MOBILIZE_CAST;
    }

    @Override
    public class_3414 impactSound() {
        return ModSounds.MOBILIZE_IMPACT;
    }

    @Override
    public double damageMultiplier() {
        // affectEntity multiplies SpellScaling.damage by this, so every Mobilize hit deals 35% of
        // the base damage for its power.
        return 0.35;
    }

    @Override
    public class_1282 damageSource(SpellContext context) {
        // Spell hits name the caster as attacker, while the catastrophe effects below build the
        // same damage type with a null attacker.
        return ModDamageTypes.source(context.world(), ModDamageTypes.MOBILIZE, context.caster());
    }

    @Override
    public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target,
                        SpellMagnitude magnitude, double strength) {
        // Without a source the push comes from just beneath the target, lifting it.
        class_243 from = source == null ? target.method_19538().method_1023(0.0, 1.0, 0.0) : source.method_19538();
        // Horizontal strength is the force axis scaled with 3.6, times strength; the vertical part
        // is 0.4 per unit of strength, so strength 0.5 gives 0.2 lift.
        SpellEffects.push(target, from, SpellScaling.knockback(magnitude.force(), 3.6) * strength, 0.4 * strength);
        // Every afflict call, with or without a source, also resets the fall and marks a slam.
        markAirborne(target, source, magnitude, strength);
    }

    /**
     * A projectile hit skips the push of {@link #afflict} and only marks the target airborne.
     */
    @Override
    protected void applySignatureEffect(SpellContext context, class_1297 target, double power, double intensity) {
        // The form is matched by the path of its id, so only a form whose path is exactly
        // "projectile" skips the push; every other form falls through to afflict, which pushes and
        // marks.
        if (context.composition().form().id().method_12832().equals("projectile")) {
            markAirborne(target, context.caster(), context.magnitude(), intensity);
        } else {
            super.applySignatureEffect(context, target, power, intensity);
        }
    }

    /** Reset the fall, mark the landing to be slammed, and apply the Mobilize affliction. */
    private void markAirborne(class_1297 target, @Nullable class_1297 source, SpellMagnitude magnitude, double strength) {
        // Clearing the fall distance keeps any fall built up before the push from counting toward
        // the landing.
        target.field_6017 = 0.0f;
        slam(target, source, this);
        // Duration is the magnitude's duration scaled with 0.35, then multiplied by strength and
        // truncated, so strength 0 gives a zero-tick affliction.
        ManaAfflictions.apply(target,
                this.id(),
                (int) (SpellScaling.effectDurationTicks(magnitude.duration(), 0.35) * strength),
                SpellScaling.afflictionAmplifier(magnitude, strength));
    }

    @Override
    public void affectWorld(SpellContext context, class_243 center, double radius, double power) {
        // The particle count grows 2 per block of radius from 4 and is capped at 40: radius 10
        // gives 24, radius 18 or more gives 40.
        context.world().method_14199(class_2398.field_47494, center.field_1352, center.field_1351 + 0.5, center.field_1350,
                (int) Math.min(40, 4 + radius * 2), radius / 3.0, 0.3, radius / 3.0, 0.0);
        var tier = context.composition().tier();
        var form = context.composition().form().id().method_12832();
        for (class_1297 actor : SpellEffects.entitiesAround(context.world(), context.caster(), center, radius)) {
            class_243 radial = actor.method_19538().method_1020(center);
            // An actor standing on the centre has no usable direction, so it is skipped and gets
            // neither a push nor a slam mark.
            if (radial.method_1027() < 1.0E-4) {
                continue;
            }
            // Tier picks the shape of the push: a tier I blast presses down, tier II swirls
            // around the centre, tier III throws outward. Falloff scales how much of it reaches.
            double factor = SpellEffects.falloff(center, actor, radius);
            class_243 normal = radial.method_1029();
            class_243 knockback;
            if (form.equals("blast") && tier == ManipulationTier.I) {
                knockback = new class_243(0.0, -0.85 * factor, 0.0);
            } else if (tier == ManipulationTier.II) {
                // The vector (-z, 0.22, x) is perpendicular to the horizontal normal, giving a
                // sideways swirl with slight lift; with power 5 and full falloff its scale is 1.15
                // + 0.9 = 2.05.
                class_243 tangent = new class_243(-normal.field_1350, 0.22, normal.field_1352).method_1021((1.15 + power * 0.18) * factor);
                // A tier II blast adds a pull of 0.35 back toward the centre on top of the swirl.
                knockback = form.equals("blast") ? tangent.method_1019(normal.method_1021(-0.35 * factor)) : tangent;
            } else if (tier == ManipulationTier.III) {
                // With power 5 and full falloff the outward push is 1.7 + 1.5 = 3.2, plus 0.3
                // upward.
                knockback = normal.method_1021((1.7 + power * 0.3) * factor).method_1031(0.0, 0.3 * factor, 0.0);
            } else {
                knockback = normal.method_1021(0.45 * factor);
            }
            actor.method_5762(knockback.field_1352, knockback.field_1351, knockback.field_1350);
            // Flagging the velocity as changed sends the added velocity on to the client; the fall
            // reset matches the one in markAirborne.
            actor.field_6037 = true;
            actor.field_6017 = 0.0f;
            // Only actors that actually received a push are marked for a slam; at zero falloff the
            // knockback shrinks to nothing and no mark is made.
            if (knockback.method_1033() > 1.0E-4) {
                slam(actor, context.caster(), this);
            }
        }
        // Fanning runs once, after every actor has been pushed, whatever the tier or form.
        fan(context, center, radius);
    }

    @Override
    public void affectProjectileImpact(SpellContext context, SpellProjectileEntity projectile,
                                       class_243 center, double radius, double power) {
        // Projectile impacts replace affectWorld with the burst, so the tier-shaped pushes there
        // never run on this path; fanning still does.
        windBurst(context, projectile, center, radius);
        fan(context, center, radius);
    }

    /** A wind-charge-like burst that breaks no blocks and deals no damage. */
    private void windBurst(SpellContext context, SpellProjectileEntity projectile, class_243 center, double radius) {
        // Without an entity hit, pull the burst back off the surface that was struck.
        if (context.targetEntity() == null) {
            // Stepping back a quarter of the direction vector moves the burst centre off the
            // struck surface.
            center = center.method_1020(context.direction().method_1021(0.25));
        }
        // Knockback power grows slowly with force: force 1 gives 1.22 and force 8 gives about 1.22
        // × 2.07 ≈ 2.53; negative force is clamped to 0, which gives 0.
        float power = (float) (1.22 * Math.pow(Math.max(0.0, context.force()), 0.35));
        class_9749 harmless = new class_9749(false, false, Optional.of(power), Optional.empty());
        // The explosion size is half the larger of 2.4 and the radius, so it never drops below
        // 1.2; the fire flag is false and the projectile is passed as the exploding entity.
        class_1927 burst = context.world().method_8454(projectile, damageSource(context), harmless,
                center.field_1352, center.field_1351, center.field_1350, (float) (Math.max(2.4, radius) / 2), false,
                class_1937.class_7867.field_40888,
                class_2398.field_49139, class_2398.field_49140, class_3417.field_49044);
        class_3222 rider = context.casterPlayer();
        // Only the casting player is checked; any other players in the burst's affected map are
        // left as they are.
        if (rider != null && burst.method_8351().containsKey(rider)) {
            // The caster launched by their own burst is spared its fall damage.
            rider.method_60984(true);
        }
    }

    /** Spreads burning ground found under the burst wider. */
    private void fan(SpellContext context, class_243 center, double radius) {
        // Whatever ground type qualified, the patch laid down afterwards is always BURNING.
        GroundEffectType patch = burningUnder(context, center);
        if (patch == null) {
            return;
        }
        var cfg = MoManaConfig.get().groundEffects;
        // The multiplier is clamped to at least 1, so the patch is never smaller than the burst
        // radius: radius 3 with multiplier 2.5 gives 7.5, with 0.5 gives 3.
        double spread = radius * Math.max(1.0, cfg.burningFanMultiplier);
        // The caster is passed only when the form spares it; otherwise null is passed.
        GroundEffectSpawner.ground(context.world(), center, spread, cfg.burningDurationTicks, GroundEffectType.BURNING,
                context.composition().form().sparesCaster() ? context.caster() : null);
        GroundSynergy.FANNED.announce(context.world(), center, context.caster());
    }

    /** The ground under the burst that Mobilize fans, if any. */
    private @Nullable GroundEffectType burningUnder(SpellContext context, class_243 center) {
        // Depths are tried from the centre downward, at 0, 1 and 2 blocks, and the first type
        // whose synergy with Mobilize is FANNED wins.
        for (double drop : COLUMN_SAMPLES) {
            GroundEffectType type = GroundEffects.typeAt(context.world(), center.method_1023(0.0, drop, 0.0));
            if (GroundSynergy.between(type, this) == GroundSynergy.FANNED) {
                return type;
            }
        }
        return null;
    }

    // Depths below the burst searched for burning ground.
    private static final double[] COLUMN_SAMPLES = {0.0, 1.0, 2.0};

    /**
     * Mark the target's landing to be slammed, weighted by the ground synergy under it
     * (see {@link GroundSynergy#multiplierUnder}).
     */
    private static void slam(class_1297 target, @Nullable class_1297 source, ManaManipulation manipulation) {
        // The window length comes from config, and the weight is read from the ground under the
        // target at the moment of marking, not at landing.
        MomentumSlams.mark(target, MoManaConfig.get().scaling.slamWindowTicks, source,
                GroundSynergy.multiplierUnder(target, manipulation));
    }

    @Override
    public double projectileGravity() {
        // Far below the base 0.03, so Mobilize projectiles drop only slightly over their flight.
        return 0.005;
    }

    @Override
    public void configureProjectile(SpellContext context, SpellProjectileEntity projectile) {
        switch (context.composition().tier()) {
            case I -> projectile.setImpactRadius(SpellScaling.radius(context.area(), 0.35));
            case II -> {
                projectile.setImpactRadius(SpellScaling.radius(context.area(), 0.65));
                projectile.setPierce(1);
            }
            case III -> {
                projectile.setImpactRadius(SpellScaling.radius(context.area(), 0.95));
                projectile.setPierce(3);
            }
        }
    }

    @Override
    public CatastropheTable catastropheTable() {
        // Weights 3, 2 and 1.5 make the stumble the most likely pick; the extra values 0.35 and
        // 0.9 on the other two entries are passed to the table as they stand.
        return new CatastropheTable()
                .add(new Stumble(), 3.0)
                .add(new ViolentRecoil(), 2.0, 0.35)
                .add(new Slipstream(), 1.5, 0.9);
    }

    /** Thrown back against the cast's direction, shoving and hurting everything nearby. */
    private static final class ViolentRecoil implements CatastropheEffect {

        @Override
        public void apply(CatastropheContext ctx) {
            class_3218 world = ctx.world();
            class_243 at = ctx.origin();
            double s = ctx.strength();
            class_1282 source = ModDamageTypes.source(world, ModDamageTypes.MOBILIZE, null);

            double radius = 4.0 + 5.0 * s;
            class_243 away = ctx.direction().method_22882();
            // The launch runs opposite the direction vector, plus lift: strength 0 gives 1.5 along
            // it and 1 up, strength 1 gives 4 along it and 2 up.
            class_243 launch = away.method_1021(1.5 + 2.5 * s).method_1031(0, 1.0 + s, 0);
            ctx.caster().method_5762(launch.field_1352, launch.field_1351, launch.field_1350);
            ctx.caster().field_6037 = true;
            ctx.caster().field_6017 = 0.0f;

            // Each entity returned for the origin and radius is pushed from the origin, hurt and
            // marked, all scaled by falloff; strength 1 gives radius 9, push 5 and damage 1.5 at
            // full falloff.
            for (class_1297 hit : SpellEffects.entitiesAround(world, ctx.caster(), at, radius)) {
                double factor = SpellEffects.falloff(at, hit, radius);
                SpellEffects.push(hit, at, (2.0 + 3.0 * s) * factor, 0.6 * factor);
                SpellEffects.damage(hit, source, (0.5 + 1.0 * s) * factor);
                // slam is static and these nested classes are static, so the registered Mobilize
                // instance is passed in for the ground-synergy lookup.
                slam(hit, null, ManaManipulations.MOBILIZE);
            }
            world.method_14199(class_2398.field_47494, at.field_1352, at.field_1351, at.field_1350, 30, radius / 3, 0.5, radius / 3, 0.1);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.mobilize");
        }
    }

    /** The caster is shoved, slowed and lightly hurt. */
    private static final class Stumble implements CatastropheEffect {

        @Override
        public void apply(CatastropheContext ctx) {
            class_3218 world = ctx.world();
            class_243 at = ctx.origin();
            double s = ctx.strength();

            // The push comes from one direction step ahead of the origin, so the caster is shoved
            // back against the cast.
            SpellEffects.push(ctx.caster(), at.method_1019(ctx.direction()), 1.0 + 1.5 * s, 0.2);
            // The status lasts 80 ticks at strength 0 and 200 ticks at strength 1, at amplifier 0.
            SpellEffects.applyStatus(ctx.caster(), class_1294.field_5916, (int) (80 + 120 * s), 0);
            class_1282 source = ModDamageTypes.source(world, ModDamageTypes.MOBILIZE, null);
            // Self-damage runs from 0.5 at strength 0 to 1.5 at strength 1, again with no attacker
            // named.
            SpellEffects.damage(ctx.caster(), source, 0.5 + 1.0 * s);
            world.method_14199(class_2398.field_47494, at.field_1352, at.field_1351, at.field_1350, 10, 0.5, 0.4, 0.5, 0.05);
        }

        @Override
        public class_2561 description() {
            // Each effect supplies its own translation key, with minor and severe variants beside
            // the plain recoil key.
            return class_2561.method_43471("catastrophe.mo_mana.mobilize.minor");
        }
    }

    /** The caster is flung hard, slowed and afflicted, while everything nearby is thrown aside. */
    private static final class Slipstream implements CatastropheEffect {

        @Override
        public void apply(CatastropheContext ctx) {
            class_3218 world = ctx.world();
            class_243 at = ctx.origin();
            double s = ctx.strength();

            // Slipstream reaches further than the recoil: radius 8 at strength 0 and 16 at
            // strength 1, with a launch of 2.5 to 6.5 along the reversed direction and 2 to 4 up.
            double radius = 8.0 + 8.0 * s;
            class_243 away = ctx.direction().method_22882();
            class_243 launch = away.method_1021(2.5 + 4.0 * s).method_1031(0, 2.0 + 2.0 * s, 0);
            ctx.caster().method_5762(launch.field_1352, launch.field_1351, launch.field_1350);
            ctx.caster().field_6037 = true;
            SpellEffects.applyStatus(ctx.caster(), class_1294.field_5916, (int) (200 + 200 * s), 1);
            // On top of the status at amplifier 1 for 200 to 400 ticks, the caster gets the
            // Mobilize affliction at amplifier 3 for 140 to 360 ticks.
            ManaAfflictions.apply(ctx.caster(), ManaManipulations.MOBILIZE.id(), (int) (140 + 220 * s), 3);
            class_1282 source = ModDamageTypes.source(world, ModDamageTypes.MOBILIZE, null);

            for (class_1297 hit : SpellEffects.entitiesAround(world, ctx.caster(), at, radius)) {
                double factor = SpellEffects.falloff(at, hit, radius);
                // At strength 1 and full falloff each nearby entity takes a push of 9 with
                // vertical 1 and 3 damage, and is marked for a slam with no source.
                SpellEffects.push(hit, at, (4.0 + 5.0 * s) * factor, 1.0 * factor);
                SpellEffects.damage(hit, source, (1.0 + 2.0 * s) * factor);
                slam(hit, null, ManaManipulations.MOBILIZE);
            }
            // Eighty particles are spread across a third of the radius horizontally, a denser
            // cloud than the recoil's 30.
            world.method_14199(class_2398.field_47494, at.field_1352, at.field_1351, at.field_1350, 80, radius / 3, 1.0, radius / 3, 0.3);
        }

        @Override
        public class_2561 description() {
            return class_2561.method_43471("catastrophe.mo_mana.mobilize.severe");
        }
    }
}
