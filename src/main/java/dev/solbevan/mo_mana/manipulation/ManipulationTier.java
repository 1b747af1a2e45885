package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.Locale;

import net.minecraft.class_2561;

/**
 * The degree to which a manipulation is committed.
 */
public enum ManipulationTier {

    I("I"),
    II("II"),
    III("III");

    private final String numeral;

    ManipulationTier(String numeral) {
        this.numeral = numeral;
    }

    /**
     * Roman numeral display.
     */
    public String numeral() {
        return numeral;
    }

    public class_2561 displayName() {
        // Keys come from the constant name, e.g. "tier.mo_mana.ii", so renaming a constant changes
        // its translation key.
        return class_2561.method_43471("tier.mo_mana." + name().toLowerCase(Locale.ROOT));
    }

    /**
     * The baseline magnitude growth of this tier.
     */
    public double magnitudeGrowth() {
        var cfg = MoManaConfig.get().tiers;
        return switch (this) {
            case I -> cfg.tierOneGrowth;
            case II -> cfg.tierTwoGrowth;
            case III -> cfg.tierThreeGrowth;
        };
    }

    /**
     * The growth of this tier on an element's emphasised axis.
     */
    public double emphasisedGrowth() {
        var cfg = MoManaConfig.get().tiers;
        return switch (this) {
            case I -> cfg.tierOneEmphasisGrowth;
            case II -> cfg.tierTwoEmphasisGrowth;
            case III -> cfg.tierThreeEmphasisGrowth;
        };
    }

    /**
     * The default rate a rune of this tier pays into the overdraw pool.
     */
    public double defaultOverdrawInstability() {
        var cfg = MoManaConfig.get().tiers;
        return switch (this) {
            case I -> cfg.tierOneInstability;
            case II -> cfg.tierTwoInstability;
            case III -> cfg.tierThreeInstability;
        };
    }

    /**
     * Tier tint: climb towards white. I holds the element's colour; II lifts towards the bright;
     * III is brighter still.
     */
    public int tint(int familyColor) {
        // Each channel moves that fraction of its distance to 255, keeping hue while brightening.
        float lift = switch (this) {
            case I -> 0.0f;
            case II -> 0.22f;
            case III -> 0.45f;
        };
        int r = (familyColor >> 16) & 0xFF;
        int g = (familyColor >> 8) & 0xFF;
        int b = familyColor & 0xFF;
        // Channel 100 at tier II: 100 + 155 * 0.22 = 134.1, truncated to 134; tier III gives 169.
        r = (int) (r + (255 - r) * lift);
        g = (int) (g + (255 - g) * lift);
        b = (int) (b + (255 - b) * lift);
        // Any alpha bits of the input are dropped; the result always has alpha 0.
        return (r << 16) | (g << 8) | b;
    }
}
