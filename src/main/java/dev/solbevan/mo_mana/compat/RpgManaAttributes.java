package dev.solbevan.mo_mana.compat;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Accessor for the RPGMana-owned mana attributes, looked up in the attribute registry by identifier.
 * Each lookup yields {@code null} when the attribute is not registered.
 */
public final class RpgManaAttributes {

    /**
     * These identifiers are fixed; the lookup succeeds only while the other mod registers
     * attributes under exactly these names.
     */
    private static final class_2960 MANA = class_2960.method_60655("rpgmana", "mana");
    private static final class_2960 MANA_REGEN = class_2960.method_60655("rpgmana", "manaregen");

    private RpgManaAttributes() {
    }

    /** RPGMana's maximum mana attribute, or {@code null} when that mod is not installed. */
    @Nullable
    public static class_6880<class_1320> mana() {
        // Nothing is cached here, so each call repeats the registry lookup.
        return lookup(MANA);
    }

    /** RPGMana's mana regeneration attribute, or {@code null} when that mod is not installed. */
    @Nullable
    public static class_6880<class_1320> manaRegen() {
        return lookup(MANA_REGEN);
    }

    @Nullable
    private static class_6880<class_1320> lookup(class_2960 id) {
        // Checking containment first keeps an absent mod's attribute on the quiet null path; only
        // the odd registered-but-empty case logs a warning.
        if (!class_7923.field_41190.method_10250(id)) {
            return null;
        }
        return class_7923.field_41190
                .method_40264(class_5321.method_29179(class_7923.field_41190.method_30517(), id))
                .orElseGet(() -> {
                    MoMana.LOGGER.warn("{} is registered but produced no entry.", id);
                    return null;
                });
    }
}
