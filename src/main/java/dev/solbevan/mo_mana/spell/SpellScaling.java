/*
 * Turns spell power, and usually a per-effect multiplier, into damage, radii, projectile speed,
 * knockback, effect durations, amplifiers and summon figures. Each curve method builds a fresh
 * ScalingFunction from the current config on every call, and the matching value method applies it
 * to a power, so config changes take effect on the next cast. Slam damage and the effect and
 * affliction amplifiers are plain arithmetic rather than curves.
 */
package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.config.MoManaConfig;

/**
 * All magnitude curves for spells, expressed as {@link ScalingFunction}s.
 * Every curve reads its shape from {@link dev.solbevan.mo_mana.config.MoManaConfig}.
 */
public final class SpellScaling {

    private static final double RADIUS_EXPONENT = 0.6;
    /**
     * summonSwing feeds damage an effective power of 0.45 plus 0.42 per point of power, so a
     * summon still hits at power 0.
     */
    private static final double SUMMON_SWING_FLOOR = 0.45;
    private static final double SUMMON_SWING_PER_POWER = 0.42;

    private SpellScaling() {
    }

    private static MoManaConfig.Scaling cfg() {
        return MoManaConfig.get().scaling;
    }

    // --- Damage -------------------------------------------------------------

    public static ScalingFunction damageCurve(double multiplier) {
        return ScalingFunction.linear(cfg().baseDamagePerPower * multiplier);
    }

    public static double damage(double power, double multiplier) {
        return damageCurve(multiplier).apply(power);
    }

    // --- Radii --------------------------------------------------------------

    public static ScalingFunction radiusCurve(double multiplier) {
        MoManaConfig.Scaling cfg = cfg();
        // The radius is clamped into 0..maxRadius after the power curve.
        return ScalingFunction.power(cfg.baseRadiusPerPower * multiplier, RADIUS_EXPONENT)
                .clamped(0.0, cfg.maxRadius);
    }

    public static double radius(double power, double multiplier) {
        return radiusCurve(multiplier).apply(power);
    }

    // --- Projectiles --------------------------------------------------------

    public static ScalingFunction projectileSpeedCurve() {
        MoManaConfig.Scaling cfg = cfg();
        // Unlike the other curves this one takes no multiplier, and it is clamped into
        // 0..maxProjectileSpeed.
        return ScalingFunction.power(cfg.baseProjectileSpeed, 0.35)
                .clamped(0.0, cfg.maxProjectileSpeed);
    }

    public static double projectileSpeed(double power) {
        return projectileSpeedCurve().apply(power);
    }

    // --- Forces -------------------------------------------------------------

    public static ScalingFunction knockbackCurve(double multiplier) {
        return ScalingFunction.power(cfg().baseKnockback * multiplier, 0.7);
    }

    public static double knockback(double power, double multiplier) {
        return knockbackCurve(multiplier).apply(power);
    }

    /** Bonus damage from speed. Zero at or below the minimum slam speed. */
    public static double slamDamage(double speed) {
        MoManaConfig.Scaling cfg = cfg();
        // Only speed above the minimum counts, and the result is capped at maxSlamDamage. With a
        // minimum of 0.8 and 10 damage per unit of speed, a speed of 1.3 yields 5.
        double excess = speed - cfg.slamMinimumSpeed;
        if (excess <= 0.0) {
            return 0.0;
        }
        return Math.min(cfg.maxSlamDamage, excess * cfg.slamDamagePerSpeed);
    }

    // --- Status effects -----------------------------------------------------

    public static ScalingFunction effectDurationCurve(double multiplier) {
        return ScalingFunction.power(cfg().baseEffectDurationTicks * multiplier, 0.8);
    }

    public static int effectDurationTicks(double power, double multiplier) {
        // The duration is rounded to whole ticks and is never below 1.
        return (int) Math.max(1, Math.round(effectDurationCurve(multiplier).apply(power)));
    }

    public static int effectAmplifier(double power, double multiplier) {
        // The amplifier is the log base 2.2 of power times multiplier, floored and clamped to
        // 0..4. A value of 5 gives about 2.04, so 2; anything up to 1 gives 0; reaching 4 needs
        // about 23.4.
        double value = Math.max(1.0, power * multiplier);
        double amplifier = Math.log(value) / Math.log(2.2);
        return (int) Math.max(0, Math.min(4, Math.floor(amplifier)));
    }

    // --- Afflictions ---------------------------------------------------------

    /**
     * How hard a content-defined affliction bites: one step per tier, one step less
     * when the requested intensity is below half.
     */
    public static int afflictionAmplifier(SpellMagnitude magnitude, double intensity) {
        // Tier ordinal 0 gives 1 and ordinal 2 gives 3; intensity below 0.5 drops one step, never
        // below 0.
        int step = 1 + magnitude.tier().ordinal();
        return intensity >= 0.5 ? step : Math.max(0, step - 1);
    }

    // --- Summons ------------------------------------------------------------

    /** Summoned attack damage. */
    public static double summonSwing(double power, double multiplier) {
        // Power 2 becomes 0.45 + 0.84 = 1.29 before the damage curve.
        return damage(SUMMON_SWING_FLOOR + power * SUMMON_SWING_PER_POWER, multiplier);
    }

    /** How many conjured mobs a single summon yields. */
    public static int summonCount(double power) {
        MoManaConfig.Scaling cfg = cfg();
        double count = ScalingFunction.power(cfg.baseSummonCount, 0.7)
                .clamped(1.0, cfg.maxSummonCount).apply(power);
        // The count is clamped to 1..maxSummonCount and then rounded, so at least one mob always
        // comes.
        return (int) Math.max(1, Math.round(count));
    }

    public static int summonLifetimeTicks(double power) {
        double seconds = ScalingFunction.power(cfg().baseSummonSeconds, 0.5).apply(power);
        // Seconds become ticks at 20 per second, with a floor of 40 ticks.
        return (int) Math.max(40, Math.round(seconds * 20.0));
    }
}
