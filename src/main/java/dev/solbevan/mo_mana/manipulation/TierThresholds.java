package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.config.MoManaConfig;

/**
 * The mana amounts at which a commitment reaches each tier, for one pool. Tier I starts at the
 * minimum commitment; tiers II and III start at the configured thresholds, either flat or as
 * fractions of max mana. Every threshold is divided by the caster's mana efficiency.
 */
public record TierThresholds(double tierOne, double tierTwo, double tierThree) {

    public static TierThresholds of(double maxMana, double efficiency) {
        MoManaConfig.Tiers cfg = MoManaConfig.get().tiers;
        boolean absolute = cfg.thresholdMode == MoManaConfig.ThresholdMode.ABSOLUTE;
        double two = absolute ? cfg.tierTwoManaThreshold : maxMana * cfg.tierTwoManaFraction;
        double three = absolute ? cfg.tierThreeManaThreshold : maxMana * cfg.tierThreeManaFraction;
        // A pool that reports no efficiency yet counts as 1, so no threshold becomes infinite.
        double scale = efficiency > 0 ? efficiency : 1.0;
        // Worked: with max mana 200, fraction 0.5 and efficiency 2, tier II starts at 100 / 2 =
        // 50. The tier-one minimum is divided the same way.
        return new TierThresholds(cfg.tierOneMinimumCommitment / scale, two / scale, three / scale);
    }

    /** III from the tier-three threshold up, II from the tier-two threshold, else I. */
    public ManipulationTier tierFor(double mana) {
        // Checked from the highest tier down, and tier one is never tested, so mana below the
        // minimum still reports I.
        if (mana >= tierThree) return ManipulationTier.III;
        if (mana >= tierTwo) return ManipulationTier.II;
        return ManipulationTier.I;
    }

    /** The commitment raised to at least the tier-one minimum. */
    public double atLeastMinimum(double mana) {
        return Math.max(mana, tierOne);
    }
}
