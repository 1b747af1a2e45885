package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.config.MoManaConfig;

import net.minecraft.class_1814;

/**
 * The tiers of potion of mana - lesser and greater, each with its own item id and rarity;
 * the amount restored is read from the config.
 */
public enum ManaPotionTier {
    LESSER("lesser_potion_of_mana", class_1814.field_8906),
    GREATER("greater_potion_of_mana", class_1814.field_8907);

    private final String itemId;
    private final class_1814 rarity;

    ManaPotionTier(String itemId, class_1814 rarity) {
        this.itemId = itemId;
        this.rarity = rarity;
    }

    public String itemId() {
        return itemId;
    }

    public class_1814 rarity() {
        return rarity;
    }

    /** The mana this tier restores - read from the config. */
    public double restores() {
        MoManaConfig.Mana mana = MoManaConfig.get().mana;
        // Any tier other than LESSER gets the greater amount.
        return this == LESSER ? mana.lesserManaPotionRestore : mana.greaterManaPotionRestore;
    }
}
