package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.compat.RpgManaAttributes;
import dev.solbevan.mo_mana.mana.ManaAttributes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1320;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * Every attribute a tattoo modifier could sit on, so a tattoo whose own attribute is gone can
 * still have its modifier cleared everywhere.
 */
final class TattooAttributes {
    private TattooAttributes() {
    }

    /**
     * Built fresh each call, so attributes registered late are included.
     */
    static List<class_6880<class_1320>> everyPossibleTarget() {
        List<class_6880<class_1320>> targets = new ArrayList<>();
        addIfPresent(targets, ManaAttributes.maxMana());
        addIfPresent(targets, ManaAttributes.maxManaDebt());
        addIfPresent(targets, ManaAttributes.manaRegen());
        addIfPresent(targets, ManaAttributes.catastropheResistance());
        /* Unregistered targets are skipped. */
        addIfPresent(targets, RpgManaAttributes.mana());
        addIfPresent(targets, RpgManaAttributes.manaRegen());
        return targets;
    }

    private static void addIfPresent(List<class_6880<class_1320>> targets, @Nullable class_6880<class_1320> attribute) {
        if (attribute != null) {
            targets.add(attribute);
        }
    }
}
