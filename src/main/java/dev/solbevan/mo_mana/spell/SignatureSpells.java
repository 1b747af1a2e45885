package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.advancement.ModAdvancements;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.sound.SpellSounds;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * The signature spell behaviours: rune and form combinations that cast a move of their own
 * instead of the rune's template. Registered through the {@link SpellBehaviourRegistry}.
 */
public final class SignatureSpells {

    /** Speed multiplier of a {@code Skybreaker} bolt over the normal projectile speed. */
    private static final double SKYBREAKER_SPEED = 1.15;
    /** Lifetime of a {@code Skybreaker} bolt in ticks (0.7 s). */
    private static final int SKYBREAKER_LIFETIME = 14;
    /** Base width of a tidal wave, before area scaling. */
    private static final double WAVE_WIDTH = 1.3;
    /** Forward speed of a tidal wave: 11.0 blocks/s. */
    private static final double WAVE_SPEED = 0.55;
    /** 2.0 s at {@link #WAVE_SPEED}: about 22 blocks before it breaks. */
    private static final int WAVE_LIFETIME = 40;
    /** Base impact radius of a lance, before area scaling. */
    private static final double LANCE_IMPACT_RADIUS = 1.4;
    /** How many targets an Annihilator can pierce. */
    private static final int ANNIHILATOR_PIERCE = 8;

    private SignatureSpells() {}

    /** Register every signature behaviour. */
    public static void register() {
        // Project — the tier picks the move: missiles at tier I, a lance at tiers II and III.
        SpellBehaviourRegistry.register(RuneDefinitions.PROJECT, SpellForms.PROJECTILE, context ->
            switch (context.composition().tier()) {
                // Each case returns its cast result, so every Project projectile cast at any tier
                // is reported handled.
                case I -> magicMissile(context);     // seeking darts
                case II -> lance(context, 2, 0F);
                // Tier III passes 8 pierces; lance() itself also detects tier III and turns the
                // shot into the Annihilator.
                case III -> lance(context, ANNIHILATOR_PIERCE, 0F);
            });

        // Ignite — the tier gate is part of the decision: below tier III these signatures
        // report the cast as unhandled.
        SpellBehaviourRegistry.register(RuneDefinitions.IGNITE, SpellForms.BLAST, context ->
            // Tier III: call a meteor down on the target.
            context.composition().tier() == ManipulationTier.III && meteor(context));
        // The && short-circuits, so below tier III the cast method never runs and nothing spawns.
        SpellBehaviourRegistry.register(RuneDefinitions.IGNITE, SpellForms.PROJECTILE, context ->
            // A fireball carrying the whole of the spell.
            context.composition().tier() == ManipulationTier.III && comet(context));
        SpellBehaviourRegistry.register(RuneDefinitions.IGNITE, SpellForms.NOVA, context ->
            context.composition().tier() == ManipulationTier.III && hellburst(context));

        // Project Blast — tier III: an explosion of mana at the target.
        SpellBehaviourRegistry.register(RuneDefinitions.PROJECT, SpellForms.BLAST, context ->
            context.composition().tier() == ManipulationTier.III && manaRupture(context));

        // Extract — Frost Rush.
        SpellBehaviourRegistry.register(RuneDefinitions.EXTRACT, SpellForms.PROJECTILE, context ->
            context.composition().tier() == ManipulationTier.III && FrostRush.cast(context));

        // Destabilize — the crackling lance, a short-lived tier-III lance.
        SpellBehaviourRegistry.register(RuneDefinitions.DESTABILIZE, SpellForms.PROJECTILE, context ->
            context.composition().tier() == ManipulationTier.III && cracklingLance(context));

        // Liquefy — the tidal wave, limited by lifetime.
        SpellBehaviourRegistry.register(RuneDefinitions.LIQUEFY, SpellForms.PROJECTILE, context ->
            context.composition().tier() == ManipulationTier.III && tidalWave(context));

        // Mobilize — the Skybreaker: a tier-III bolt that carries its caster.
        SpellBehaviourRegistry.register(RuneDefinitions.MOBILIZE, SpellForms.PROJECTILE, context ->
            context.composition().tier() == ManipulationTier.III && skybreaker(context));

        // Destabilize Blast — Thunderstrike, at tier II.
        SpellBehaviourRegistry.register(RuneDefinitions.DESTABILIZE, SpellForms.BLAST, context ->
            context.composition().tier() == ManipulationTier.II && thunderstrike(context));

        // Condense Blast — Compression, a tier-III pull toward the target.
        SpellBehaviourRegistry.register(RuneDefinitions.CONDENSE, SpellForms.BLAST, context ->
            context.composition().tier() == ManipulationTier.III && compression(context));
    }

    // --- Shared helpers ----------------------------------------------------------------

    /** Explosion power for this cast, scaled by the config and capped at its maximum. */
    private static float explosionPower(SpellContext context, double ratio) {
        // Power grows with the 0.6th power of spell power, so doubling power raises the blast by
        // about 1.52x. Negative power is clamped to 0 first, because a fractional power of a
        // negative number is NaN.
        MoManaConfig.Scaling cfg = MoManaConfig.get().scaling;
        double power = cfg.baseExplosionPower
                * Math.pow(Math.max(0D, context.power()), 0.6) * ratio;
        // The config cap is applied after the ratio, so a 1.5 ratio (meteor) can never push past
        // maxExplosionPower.
        return (float) Math.min(cfg.maxExplosionPower, power);
    }

    private static class_1937.class_7867 explosionType() {
        // One config switch decides for every signature explosion whether blocks are destroyed.
        return MoManaConfig.get().scaling.spellExplosionsBreakBlocks
                ? class_1937.class_7867.field_40890
                : class_1937.class_7867.field_40888;
    }

    private static SpellProjectileEntity newProjectile(
            SpellContext context, double power, double radius, double gravity, int lifetime) {
        SpellProjectileEntity projectile =
                new SpellProjectileEntity(ModEntities.SPELL_PROJECTILE.get(), context.world());
        // Owner is set before configure, so the projectile knows its caster from the start.
        projectile.method_7432(context.caster());
        projectile.configure(context.composition(), power, radius, gravity, lifetime);
        return projectile;
    }

    // --- Project: Magic Missile --------------------------------------------------------

    /**
     * Magic Missile: a volley of seeking darts spraying from the caster's hand.
     *
     * <p>The dart count (2 to 7) is driven by spell power. The total power is fixed and
     * <em>divided</em> — giving the full power to every dart would scale the damage by the
     * dart count.</p>
     */
    private static boolean magicMissile(SpellContext context) {
        class_3218 world = context.world();
        ManaManipulation manipulation = context.composition().manipulation();
        // Rounded, then clamped to 2..7: power 1 gives round(3.6) = 4 darts, and power 3.2 or more
        // gives the maximum of 7.
        int darts = (int) Math.max(2, Math.min(7, Math.round(2 + context.power() * 1.6)));
        // Total damage is split across the darts: with power 2 and a config factor of 1, each of 5
        // darts carries 0.4.
        double perDart = context.power() * Math.max(0D, MoManaConfig.get().scaling.projectMissilePower) / darts;
        double speed = SpellScaling.projectileSpeed(context.force()) * 0.9;
        for (int i = 0; i < darts; i++) {
            SpellProjectileEntity dart = newProjectile(
                    context, perDart, SpellScaling.radius(context.area() / darts, 0.2), 0D, 120);
            dart.setHoming(true);
            // Spawn in front of the caster, each dart with its own random spread.
            class_243 origin = context.origin().method_1019(context.direction().method_1021(0.6));
            dart.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
            class_243 spread = new class_243(
                    (world.field_9229.method_43058() - 0.5) * 0.55,
                    (world.field_9229.method_43058() - 0.5) * 0.45,
                    (world.field_9229.method_43058() - 0.5) * 0.55);
            // The spread is added before normalising, so it bends the heading while every dart
            // keeps the same speed.
            dart.method_18799(context.direction().method_1019(spread)
                    .method_1029().method_1021(speed));
            world.method_8649(dart);
        }
        world.method_43128(null, context.origin().field_1352, context.origin().field_1351, context.origin().field_1350,
                manipulation.castSound(), class_3419.field_15248, 0.9F, 1.4F);
        // The advancement is only granted to player casters; other living casters still cast
        // normally.
        if (context.casterPlayer() != null) {
            ModAdvancements.grant(context.casterPlayer(), ModAdvancements.MAGIC_MISSILE);
        }
        return true;
    }

    // --- Project: lance -----------------------------------------------------------------

    /**
     * The Project lance: a piercing projectile. At tier III it becomes the Annihilator, which
     * has no impact radius, lives a single tick and crosses its whole reach in it.
     */
    private static boolean lance(SpellContext context, int pierce, float explosionPower) {
        class_3218 world = context.world();
        ManaManipulation manipulation = context.composition().manipulation();
        boolean annihilator = context.composition().tier() == ManipulationTier.III;
        // Only the Annihilator applies the config multiplier, clamped so that a negative setting
        // cannot make the power negative.
        double power = context.power()
                * (annihilator ? Math.max(0D, MoManaConfig.get().scaling.projectAnnihilatorPower) : 1D);

        SpellProjectileEntity lance = newProjectile(
                context, power,
                annihilator ? 0D : SpellScaling.radius(context.area(), 0.3),
                0D, annihilator ? 1 : 160);
        lance.setPierce(pierce);
        lance.setExplosionPower(explosionPower);
        lance.setAnnihilator(annihilator);
        if (annihilator) {
            lance.setAnnihilatorDirection(context.direction());
        }

        // The Annihilator spawns closer, at 0.12, so it does not start past a target standing
        // right in front of the caster.
        class_243 origin = context.origin().method_1019(context.direction().method_1021(annihilator ? 0.12 : 0.6));
        lance.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        double speed = annihilator ? 96.0 : SpellScaling.projectileSpeed(context.force()) * 1.5;
        lance.method_18799(context.direction().method_1021(speed));
        world.method_8649(lance);

        world.method_43128(null, origin.field_1352, origin.field_1351, origin.field_1350, manipulation.castSound(),
                class_3419.field_15248, 1.2F, 0.7F);

        return true;
    }

    // --- Destabilize: the crackling lance ----------------------------------------------

    /**
     * The crackling lance: a short-lived tier-III lance spawned just in front of the caster
     * with no launch velocity.
     */
    private static boolean cracklingLance(SpellContext context) {
        class_3218 world = context.world();
        SpellProjectileEntity lance = newProjectile(
                context, context.power(), SpellScaling.radius(context.area(), LANCE_IMPACT_RADIUS), 0D, 11);
        // The random int is handed to the entity; its meaning is set by setCracklingLance.
        lance.setCracklingLance(context.direction(), world.field_9229.method_43054());
        // Spawned close in front of the caster.
        class_243 origin = context.origin().method_1019(context.direction().method_1021(0.12));
        lance.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        lance.method_18799(class_243.field_1353); // steered by the direction given to setCracklingLance
        world.method_8649(lance);
        SpellSounds.cast(world, origin, context.composition().manipulation(), context.composition().tier());
        return true;
    }

    // --- Liquefy: the tidal wave --------------------------------------------------------

    /**
     * The tidal wave: a wall of water sent along the caster's horizontal heading, limited by
     * its lifetime rather than by range.
     */
    private static boolean tidalWave(SpellContext context) {
        SpellProjectileEntity wave = newProjectile(context, context.power(), 0D, 0D, WAVE_LIFETIME);
        wave.setWave(SpellScaling.radius(context.area(), WAVE_WIDTH));
        // Flattened heading, so the wave travels horizontally.
        class_243 flat = new class_243(context.direction().field_1352, 0, context.direction().field_1350);
        // When looking straight up or down the flattened heading is nearly zero and cannot be
        // normalised, so it falls back to +Z.
        flat = flat.method_1027() < 1.0E-6 ? new class_243(0, 0, 1) : flat.method_1029();
        // One block ahead of the caster and lowered by 0.9 toward the ground.
        class_243 origin = context.origin().method_1019(flat).method_1023(0, 0.9, 0);
        wave.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        wave.method_18799(flat.method_1021(WAVE_SPEED));
        wave.setFacing(flat);
        context.world().method_8649(wave);
        SpellSounds.cast(context.world(), origin, context.composition().manipulation(), context.composition().tier());
        return true;
    }

    // --- Mobilize: the Skybreaker --------------------------------------------------------

    /**
     * The Skybreaker: a tier-III mobilized bolt the caster <em>rides</em> for its short
     * lifetime.
     */
    private static boolean skybreaker(SpellContext context) {
        SpellProjectileEntity bolt = newProjectile(
                context, context.power(), SpellScaling.radius(context.area(), 0.5), 0D, SKYBREAKER_LIFETIME);
        bolt.setCarriesCaster(true);
        // It is a vehicle: no explosion on impact.
        bolt.setExplosionPower(0F);
        // Mount the caster on the bolt.
        context.caster().method_56918(bolt);
        class_3222 rider = context.casterPlayer();
        if (rider != null) {
            rider.method_60984(true);
        }
        class_243 origin = context.origin().method_1019(context.direction().method_1021(0.8));
        bolt.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        bolt.method_18799(context.direction()
                .method_1021(SpellScaling.projectileSpeed(context.force()) * SKYBREAKER_SPEED));
        context.world().method_8649(bolt);
        SpellSounds.cast(context.world(), origin,
                context.composition().manipulation(), context.composition().tier());
        return true;
    }

    // --- Ignite: Comet ---------------------------------------------------------------------

    /**
     * Comet: a slowly falling fireball carrying the whole of the spell's power, exploding on
     * impact.
     */
    private static boolean comet(SpellContext context) {
        SpellProjectileEntity comet = newProjectile(
                context, context.power(), SpellScaling.radius(context.area(), 0.7), 0.02, 160);
        comet.setExplosionPower(explosionPower(context, 1.0));
        class_243 origin = context.origin().method_1019(context.direction().method_1021(0.6));
        comet.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        comet.method_18799(context.direction()
                .method_1021(SpellScaling.projectileSpeed(context.force())));
        context.world().method_8649(comet);
        context.world().method_43128(null, origin.field_1352, origin.field_1351, origin.field_1350,
                class_3417.field_14970, class_3419.field_15248, 1.4F, 0.6F);
        return true;
    }

    // --- Ignite: Meteor ---------------------------------------------------------------------

    /**
     * Meteor: called down from the sky onto the target point, higher with more power.
     */
    private static boolean meteor(SpellContext context) {
        class_3218 world = context.world();
        class_243 target = context.targetPosition();
        double power = context.power();
        // Start above the target with a slight random drift.
        class_243 sky = target.method_1031(
                (world.field_9229.method_43058() - 0.5) * 6.0,
                Math.min(48.0, 22.0 + power * 3.0),
                (world.field_9229.method_43058() - 0.5) * 6.0);
        SpellProjectileEntity meteor = newProjectile(
                context, power, SpellScaling.radius(context.area(), 1.0), 0D, 200);
        meteor.setExplosionPower(explosionPower(context, 1.5));
        meteor.setMeteor(true);
        meteor.method_5814(sky.field_1352, sky.field_1351, sky.field_1350);
        // The velocity aims at the target point itself, not straight down, so the horizontal drift
        // is undone as it falls.
        meteor.method_18799(target.method_1020(sky).method_1029().method_1021(1.4));
        world.method_8649(meteor);
        world.method_43128(null, target.field_1352, target.field_1351, target.field_1350,
                class_3417.field_15152.comp_349(), class_3419.field_15248, 1.6F, 0.5F);
        world.method_14199(class_2398.field_11240,
                sky.field_1352, sky.field_1351, sky.field_1350, 40, 1.0, 1.0, 1.0, 0.05);
        return true;
    }

    // --- Ignite: Hellburst ------------------------------------------------------------------

    /** Hellburst: an explosion centred on the caster. */
    private static boolean hellburst(SpellContext context) {
        class_3218 world = context.world();
        class_243 at = context.caster().method_19538();
        world.method_8437(context.caster(), at.field_1352, at.field_1351 + 0.5, at.field_1350,
                explosionPower(context, 1.3), explosionType());
        world.method_14199(class_2398.field_11239,
                at.field_1352, at.field_1351 + 0.5, at.field_1350, 60, 1.5, 1.0, 1.5, 0.2);
        return true;
    }

    // --- Project Blast: Mana Rupture ----------------------------------------------------------

    /**
     * Mana Rupture: an explosion at the target point; every entity in range takes the
     * manipulation's effect at full strength.
     */
    private static boolean manaRupture(SpellContext context) {
        class_3218 world = context.world();
        class_243 at = context.targetPosition();
        ManaManipulation manipulation = context.composition().manipulation();
        double radius = SpellScaling.radius(context.area(), 0.55);
        world.method_8437(context.caster(), at.field_1352, at.field_1351, at.field_1350,
                explosionPower(context, 1.2), explosionType());
        // Entities inside the blast radius are affected after the explosion has been applied.
        for (class_1297 entity : SpellEffects.entitiesAround(world, context.caster(), at, radius)) {
            // Full intensity: no falloff.
            manipulation.affectEntity(context, entity, context.power(), 1.0);
        }
        manipulation.spawnImpact(context, at, radius, context.power());
        world.method_14199(class_2398.field_11207,
                at.field_1352, at.field_1351, at.field_1350, 120, 0.3, 0.3, 0.3, 0.9);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                class_3417.field_19344, class_3419.field_15248, 1.5F, 0.6F);
        return true;
    }

    // --- Destabilize Blast: Thunderstrike ---------------------------------------------------

    /**
     * Thunderstrike: a column of mana arcs at the target point, growing with power.
     */
    private static boolean thunderstrike(SpellContext context) {
        class_3218 world = context.world();
        class_243 at = context.targetPosition();
        // The column height is 10 + 4 per power, capped at 24.
        ManaArcs.column(world, at, Math.min(24D, 10D + context.power() * 4D), 3);
        return true;
    }

    // --- Condense Blast: Compression ------------------------------------------------------

    /**
     * Compression: pulls every entity in range toward the target point, scaled by falloff,
     * and applies the manipulation's effect to them and the world.
     */
    private static boolean compression(SpellContext context) {
        class_3218 world = context.world();
        class_243 at = context.targetPosition();
        ManaManipulation manipulation = context.composition().manipulation();
        double radius = SpellScaling.radius(context.area(), 0.9);
        double pull = SpellScaling.knockback(context.force(), 1.4);
        for (class_1297 entity : SpellEffects.entitiesAround(world, context.caster(), at, radius)) {
            // The falloff multiplier in [0,1] scales both the effect and the pull.
            double falloff = SpellEffects.falloff(at, entity, radius);
            manipulation.affectEntity(context, entity, context.power(), falloff);
            // Pull toward the point.
            class_243 inward = at.method_1020(entity.method_19538());
            // Entities already at the point are skipped, because normalising a near-zero vector
            // has no direction.
            if (inward.method_1027() > 1.0E-4) {
                inward = inward.method_1029().method_1021(pull * falloff);
                entity.method_5762(inward.field_1352, inward.field_1351 * 0.4, inward.field_1350); // damped vertical pull
                // Marks the velocity change so it is sent to clients.
                entity.field_6037 = true;
            }
        }
        manipulation.affectWorld(context, at, radius, context.power());
        manipulation.spawnImpact(context, at, radius, context.power());
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14833,
                class_3419.field_15248, 1.3F, 0.5F);
        return true;
    }

}
