/*
 * Checks how mana committed to a cast maps to manipulation tiers. Fraction mode scales the
 * thresholds with the pool size and efficiency, and absolute mode uses fixed amounts. Committed
 * mana below a floor is raised to that floor. Each test installs a fresh default config, so mode
 * changes do not carry over.
 */
package dev.solbevan.mo_mana.manipulation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.solbevan.mo_mana.config.MoManaConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TierThresholdsTest {
    private MoManaConfig config;

    @BeforeEach
    void freshConfig() {
        config = new MoManaConfig();
        // Swapped in before each test so the ABSOLUTE setting in one test cannot reach the others.
        MoManaConfig.replaceForTesting(config);
    }

    @Test
    void fractionModeScalesWithThePoolAndEfficiency() {
        // With a pool of 200, tier II starts at exactly 80, which is 40%, and 140 already reaches
        // tier III.
        TierThresholds thresholds = TierThresholds.of(200, 1.0);
        assertEquals(ManipulationTier.I, thresholds.tierFor(79.9));
        assertEquals(ManipulationTier.II, thresholds.tierFor(80));
        assertEquals(ManipulationTier.III, thresholds.tierFor(140));
        // Twice the efficiency reaches each tier with half the mana.
        assertEquals(ManipulationTier.III, TierThresholds.of(200, 2.0).tierFor(70));
    }

    @Test
    void absoluteModeIgnoresThePool() {
        config.tiers.thresholdMode = MoManaConfig.ThresholdMode.ABSOLUTE;
        // A pool of 10,000 makes no difference: tier II starts at 200, and 500 reaches tier III.
        TierThresholds thresholds = TierThresholds.of(10_000, 1.0);
        assertEquals(ManipulationTier.I, thresholds.tierFor(199));
        assertEquals(ManipulationTier.II, thresholds.tierFor(200));
        assertEquals(ManipulationTier.III, thresholds.tierFor(500));
    }

    @Test
    void commitmentIsLiftedToTheMinimum() {
        TierThresholds thresholds = TierThresholds.of(100, 1.0);
        // For a pool of 100 the floor is 10, so 3 is raised to 10 while 25 is kept.
        assertEquals(10, thresholds.atLeastMinimum(3), 1e-9);
        assertEquals(25, thresholds.atLeastMinimum(25), 1e-9);
    }
}
