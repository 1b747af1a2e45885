/*
 * Checks SpellScaling's clamps against a fresh default config: huge inputs hit the configured
 * maxima, and a zero input still gives one summon.
 */
package dev.solbevan.mo_mana.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.solbevan.mo_mana.config.MoManaConfig;

import org.junit.jupiter.api.Test;

class SpellScalingTest {

    @Test
    void clampedCurvesStayWithinTheirBounds() {
        MoManaConfig config = new MoManaConfig();
        // Installed first so the maxima read from config are the ones SpellScaling applies.
        MoManaConfig.replaceForTesting(config);
        assertEquals(config.scaling.maxRadius, SpellScaling.radius(1.0e6, 1.0), 1e-9);
        assertEquals(config.scaling.maxProjectileSpeed, SpellScaling.projectileSpeed(1.0e6), 1e-9);
        assertEquals(1, SpellScaling.summonCount(0));
        assertEquals(config.scaling.maxSummonCount, SpellScaling.summonCount(1.0e6));
        // Inside the bounds the curve itself shows: 3.5 * 1^0.6.
        assertEquals(3.5, SpellScaling.radius(1.0, 1.0), 1e-9);
    }
}
