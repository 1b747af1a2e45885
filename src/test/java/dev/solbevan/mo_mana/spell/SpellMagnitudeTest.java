/*
 * Checks that a per-rune output override in the live config replaces tier growth only for the
 * stats the rune does not emphasise. The override is put into the shared config map and removed in
 * finally, so other tests see the defaults even when an assertion fails.
 */
package dev.solbevan.mo_mana.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import host.Host;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SpellMagnitudeTest {

    @Test
    void aRuneOutputOverrideReplacesItsTierGrowthOffTheEmphasis() {
        Host.start();
        Map<String, Double> overrides = MoManaConfig.get().tiers.outputOverrides;
        SpellMagnitude plain = SpellMagnitude.of(Host.player(), ManaManipulations.IGNITE, ManipulationTier.II);
        overrides.put("ignite", 3.0);
        try {
            SpellMagnitude boosted = SpellMagnitude.of(Host.player(), ManaManipulations.IGNITE, ManipulationTier.II);
            // Ignite emphasises damage, which keeps its own growth; area grows at 3 where the tier gives 1.5.
            assertEquals(plain.damage(), boosted.damage(), 1e-9);
            // With growth 1.5 and override 3.0, the boosted area is plain.area() * 3.0 / 1.5,
            // twice the plain area.
            assertEquals(plain.area() * 3.0 / ManipulationTier.II.magnitudeGrowth(), boosted.area(), 1e-9);
        } finally {
            overrides.remove("ignite");
        }
    }
}
