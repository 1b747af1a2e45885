package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.casting.SpellComposition;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import net.minecraft.class_2561;

/**
 * Composed spell naming: every rune/tier/form combination gets translation keys and a display
 * name composed from the rune's name, the form's name and the tier numeral.
 */
public final class SpellNames {

    private SpellNames() {}

    /** Translation key for a composed spell name. */
    public static String nameKey(RuneDefinition rune, ManipulationTier tier, SpellForm form) {
        // The key path comes from legacyTierPath, not from the composed display name.
        return "spell.mo_mana." + RuneDefinitions.legacyTierPath(rune, tier) + "." + form.id().method_12832();
    }

    /** Translation key for a composed spell description. */
    public static String descriptionKey(RuneDefinition rune, ManipulationTier tier, SpellForm form) {
        return nameKey(rune, tier, form) + ".desc";
    }

    /** The composed display name: rune, form and tier numeral. */
    public static class_2561 name(RuneDefinition rune, ManipulationTier tier, SpellForm form) {
        return class_2561.method_43469("spell.mo_mana.composed",
                rune.displayName(), form.displayName(), tier.numeral());
    }

    /** Convenience overload over a full composition, at its placement tier. */
    public static class_2561 name(SpellComposition composition) {
        return name(composition.manipulationRune(), composition.tier(), composition.form());
    }

    /** Tooltip text: the translated description of the combination. */
    public static class_2561 description(RuneDefinition rune, ManipulationTier tier, SpellForm form) {
        // Fall back to the empty string rather than the raw key, so an untranslated
        // description never surfaces as a key in the tooltip.
        return class_2561.method_48321(descriptionKey(rune, tier, form), "");
    }
}
