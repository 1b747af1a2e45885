package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;

import net.minecraft.class_1309;

/**
 * A cast's numeric magnitudes along five axes. Each axis grows with the tier; the axis the
 * manipulation emphasises grows at the tier's {@linkplain #growth emphasised} rate, the others
 * at its normal rate.
 */
public record SpellMagnitude(double damage, double area, double duration,
                             double force, double count, ManipulationTier tier) {

    /** The five independently-grown axes. */
    public enum Axis { DAMAGE, AREA, DURATION, FORCE, COUNT }

    /** The magnitude of a bare tier-I cast — every axis exactly 1. */
    public static final SpellMagnitude UNIT = unit(ManipulationTier.I);

    /** The bare magnitude of a cast at {@code tier}, every axis 1. */
    public static SpellMagnitude unit(ManipulationTier tier) {
        return new SpellMagnitude(1D, 1D, 1D, 1D, 1D, tier);
    }

    /**
     * The magnitudes for a cast by {@code caster} at {@code tier}, each axis scaled by its
     * growth rate for {@code manipulation}'s emphasis.
     */
    public static SpellMagnitude of(class_1309 caster, ManaManipulation manipulation,
                                    ManipulationTier tier) {
        return of(SpellPower.scale(caster, manipulation), manipulation, tier);
    }

    /**
     * The magnitudes at an explicit {@link SpellPower} {@code scale} — the same growth as
     * {@link #of(class_1309, ManaManipulation, ManipulationTier)} with the power factor supplied
     * rather than read off the caster.
     */
    public static SpellMagnitude of(double spellPowerScale, ManaManipulation manipulation, ManipulationTier tier) {
        return new SpellMagnitude(
                growth(Axis.DAMAGE, manipulation, tier) * spellPowerScale,
                growth(Axis.AREA, manipulation, tier) * spellPowerScale,
                growth(Axis.DURATION, manipulation, tier) * spellPowerScale,
                growth(Axis.FORCE, manipulation, tier) * spellPowerScale,
                growth(Axis.COUNT, manipulation, tier) * spellPowerScale, tier);
    }

    /**
     * The per-axis magnitude whose <em>damage</em> axis reads {@code damage} — used when the
     * caller knows the intended damage but not the matching magnitude. Magnitudes are linear
     * in the spell-power scale, so this divides out the damage growth, then grows every axis
     * by the resulting scale.
     */
    public static SpellMagnitude fromDamage(double damage, ManaManipulation manipulation, ManipulationTier tier) {
        double damageGrowth = growth(Axis.DAMAGE, manipulation, tier);
        // A zero or negative growth gives scale 0 instead of dividing by it, so every axis becomes
        // 0.
        double spellPowerScale = damageGrowth <= 0D ? 0D : damage / damageGrowth;
        return of(spellPowerScale, manipulation, tier);
    }

    /** The growth rate an {@code axis} carries under {@code manipulation}'s emphasis. */
    private static double growth(Axis axis, ManaManipulation manipulation, ManipulationTier tier) {
        // Only the emphasised axis gets the faster rate; the other four share the rune's output
        // multiplier, which is magnitudeGrowth unless tiers.outputOverrides names the rune.
        return axis == manipulation.tierEmphasis() ? tier.emphasisedGrowth()
                : RuneDefinitionRegistry.forManipulation(manipulation).outputMultiplier(tier);
    }

    /** A copy of these magnitudes with every axis scaled by {@code factor}. */
    public SpellMagnitude scaled(double factor) {
        return new SpellMagnitude(damage * factor, area * factor, duration * factor,
                force * factor, count * factor, tier);
    }
}
