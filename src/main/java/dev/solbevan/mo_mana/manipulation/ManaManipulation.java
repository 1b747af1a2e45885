package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.block.ModBlocks;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheTable;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellParticleEffects;
import dev.solbevan.mo_mana.spell.SpellScaling;

import java.util.Locale;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;

import org.jetbrains.annotations.Nullable;

/**
 * Base of every manipulation element: what a spell fused with it <em>does</em>. Instances are
 * registered through {@link ManaManipulationRegistry}.
 *
 * <p>Behaviours are optional: every hook except the particle, damage source and catastrophe table
 * has a default.
 */
public abstract class ManaManipulation {

    private final class_2960 id;
    private final int color;

    protected ManaManipulation(String id, int color) {
        this.id = MoMana.id(id);
        this.color = color;
    }

    public final class_2960 id() {
        return id;
    }

    /**
     * What the magnitude ladders spend this element's tier steps on, instead of growing evenly.
     * Read from {@code magnitude.tierEmphasis.<family id>} in the config, falling back to
     * {@code null} (even growth) for ids the config does not name or names unknown axes for.
     */
    public SpellMagnitude.Axis tierEmphasis() {
        // The family key is the id's path alone, so two ids differing only in namespace read the
        // same config entry.
        String name = MoManaConfig.get().magnitude.tierEmphasis.get(id.method_12832());
        if (name == null) return null;
        try {
            // Matching ignores case, so "force" and "FORCE" name the same axis; Locale.ROOT keeps
            // the upper-casing independent of the server's locale.
            return SpellMagnitude.Axis.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            MoMana.LOGGER.warn("Unknown tier emphasis '{}' for {}; growing every axis evenly.", name, id);
            return null;
        }
    }

    /**
     * Multiplier of the base cast cost for this manipulation commitment. Read from
     * {@code mana.familyManaCost.<family id>} in the config, falling back to {@code 1.0} when unset
     * or not a finite, non-negative number.
     */
    public double manaCostMultiplier() {
        Double value = MoManaConfig.get().mana.familyManaCost.get(id.method_12832());
        if (value == null) return 1.0;
        // Zero passes and makes casts free; NaN fails every comparison, so it needs its own check
        // to be caught.
        if (value < 0.0 || Double.isNaN(value) || Double.isInfinite(value)) {
            MoMana.LOGGER.warn("mana.familyManaCost for {} is {}; charging the plain commitment.", id, value);
            return 1.0;
        }
        return value;
    }

    /** The element's identity colour; tiered runes lift towards white from here. */
    public final int color() {
        return color;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("manipulation.mo_mana." + id.method_12832());
    }

    /** The physics the element commits to, e.g. "burns", "moves". */
    public class_2561 verb() {
        return class_2561.method_43471("manipulation.mo_mana." + id.method_12832() + ".verb");
    }

    /** The id of this element's rune. */
    public final class_2960 runeId() {
        return MoMana.id("manipulation/" + id.method_12832());
    }

    /** The element's particle signature. */
    public abstract class_2394 trailParticle();

    /** The signature's detonation. Defaults to the trail. */
    public class_2394 impactParticle() {
        return trailParticle();
    }

    /** The sound of the magic itself. {@link ModSounds#PROJECT_CAST} until an element has its own. */
    public class_3414 castSound() {
        return ModSounds.PROJECT_CAST;
    }

    /** Paired with {@link #castSound()}. Defaults to {@link ModSounds#PROJECT_IMPACT}. */
    public class_3414 impactSound() {
        return ModSounds.PROJECT_IMPACT;
    }

    /**
     * One unit of the trail. A stronger spell leaves a visibly denser trail.
     */
    public void spawnTrail(class_3218 world, class_243 at, double effectivePower) {
        // Count grows two per unit of power and is capped at ten: power 1.5 gives 2 + 3 = 5
        // particles, power 4 or more gives 10.
        world.method_14199(trailParticle(), at.field_1352, at.field_1351, at.field_1350,
                2 + (int) Math.min(8, effectivePower * 2), 0.08, 0.08, 0.08, 0.01);
    }

    /**
     * The detonation, spread over the real radius. Capped: an area axis can grow past a sane budget.
     */
    public void spawnImpact(class_3218 world, class_243 at, double radius, double effectivePower) {
        // Radius 3 gives 12 + 42 = 54 particles; the 200 cap is reached near radius 13.4.
        int count = (int) Math.min(200, 12 + radius * 14);
        world.method_14199(impactParticle(), at.field_1352, at.field_1351, at.field_1350, count,
                radius * 0.4, radius * 0.3, radius * 0.4, 0.08);
    }

    /**
     * Multiplies the base damage per unit of effective power.
     */
    public double damageMultiplier() {
        return 1.0;
    }

    /**
     * The damage source this manipulation's hits are dealt with.
     */
    public abstract class_1282 damageSource(SpellContext context);

    /**
     * This manipulation's effect on one entity: damage scaled by {@link #damageMultiplier()} and
     * {@code intensity}, then the signature effect.
     */
    public void affectEntity(SpellContext context, class_1297 target, double power, double intensity) {
        // Damage is computed once here and then scaled by intensity, so an override of
        // damageMultiplier alone changes every hit.
        double damage = SpellScaling.damage(power, damageMultiplier()) * intensity;
        SpellEffects.damage(target, damageSource(context), damage);
        applySignatureEffect(context, target, power, intensity);
    }

    /**
     * The persistent effect this element leaves on one target. Nothing by default.
     */
    public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target,
                        SpellMagnitude magnitude, double intensity) {
    }

    /**
     * Signature effect of a spell hit. Defaults to {@link #afflict} with the caster as source.
     */
    protected void applySignatureEffect(SpellContext context, class_1297 target, double power, double intensity) {
        // The caster is passed as source, so afflictions from a cast always have one; null sources
        // come only from callers of afflict directly.
        afflict(context.world(), context.caster(), target, context.magnitude(), intensity);
    }

    /**
     * Affect the world around a spell's centre. Off by default; each manipulation opts in where it belongs.
     */
    public void affectWorld(SpellContext context, class_243 center, double radius, double power) {
    }

    /** Projectile impact. Defaults to {@link #affectWorld}. */
    public void affectProjectileImpact(SpellContext context, SpellProjectileEntity projectile,
                                       class_243 center, double radius, double power) {
        affectWorld(context, center, radius, power);
    }

    /** Lets an element specialize the mob a summon becomes. Nothing by default. */
    public void decorateSummon(SpellContext context, class_1308 summon) {
    }

    /** Gravity applied to this manipulation's thrown projectiles. */
    public double projectileGravity() {
        return 0.03;
    }

    /**
     * Per-element tweaks of a thrown projectile, such as its blast radius or pierce.
     */
    public void configureProjectile(SpellContext context, SpellProjectileEntity projectile) {
    }

    /**
     * The block the element builds structures from.
     */
    public class_2680 structureBlock(ManipulationTier tier, double power) {
        // Relies on a block state existing for every id and tier pair; the default uses the
        // element id unchanged.
        return ModBlocks.state(id, tier);
    }

    /**
     * The detonation, for a cast spell. Defaults to the universal ring.
     */
    public void spawnImpact(SpellContext context, class_243 pos, double radius, double power) {
        SpellParticleEffects.impact(context, pos, radius, power);
    }

    /**
     * What a cast costs its caster when it goes wrong. Every element owns its own table.
     */
    public abstract CatastropheTable catastropheTable();

    @Override
    public String toString() {
        return "ManaManipulation[" + id + "]";
    }
}
