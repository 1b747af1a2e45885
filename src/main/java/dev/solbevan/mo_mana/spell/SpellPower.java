package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.compat.ForeignSpellPower;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.mana.ManaAttributes;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;

import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_6880;

/**
 * The magnitude multiplier applied to a spell's base numbers.
 * <p>
 * Reads the manipulation's Spell Power attribute off the caster. When the caster has no
 * such attribute, it reads as the reference value, so the caster is neither penalised
 * nor advantaged for lacking it.
 * <p>
 * A foreign mod's spell power scale is multiplied in on top.
 */
public final class SpellPower {

    private SpellPower() {
    }

    /** The Spell Power value that scales an effect by exactly 1. */
    public static double reference() {
        // Floored at a tiny positive value so dividing by the reference can never hit zero, even
        // when the configured reference is zero or negative.
        return Math.max(1.0E-6, MoManaConfig.get().magnitude.referenceSpellPower);
    }

    /** The caster's raw Spell Power reading, before any normalisation. */
    public static double raw(class_1309 caster, ManaManipulation manipulation) {
        class_6880<class_1320> attribute = ManaAttributes.spellPower(manipulation);
        // Falls back to the reference when the manipulation has no Spell Power attribute or the
        // caster lacks it, which makes the own factor exactly 1.
        if (attribute != null && caster.method_6127().method_45331(attribute)) {
            return caster.method_45325(attribute);
        }
        return reference();
    }

    /**
     * The factor a spell's numbers get multiplied by. Our own stat, relative to the
     * reference, and the foreign mod's scale multiply together.
     */
    public static double scale(class_1309 caster, ManaManipulation manipulation) {
        // A negative reading is clamped to 0, so the factor never turns negative. For example, a
        // reading of 15 against a reference of 10 gives 1.5.
        double own = Math.max(0, raw(caster, manipulation)) / reference();
        return own * ForeignSpellPower.scale(caster, manipulation);
    }
}
