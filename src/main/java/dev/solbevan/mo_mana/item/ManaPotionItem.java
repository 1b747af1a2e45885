/*
 * Implements a drinkable mana potion whose restore amount comes from its ManaPotionTier. Using it
 * starts the drink, unless on the server the player's mana is already full. When the drink
 * finishes, a server player's ManaData gains the tier's amount, is marked dirty and a message
 * reports the gain. For any player the stack is then swapped for an empty bottle.
 */
package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5328;

/**
 * A potion of mana (tiers in {@link ManaPotionTier}): drink it and you are restored
 * {@linkplain ManaPotionTier#restores() the tier's amount} of mana. Takes the usual drink
 * animation and leaves an empty bottle behind.
 */
public class ManaPotionItem extends class_1792 {
    /** Drunk like a potion (~1.6s). */
    private static final int DRINK_TICKS = 32;

    /**
     * Fixed per registered item; only the tier is stored, so restores() looks up the config each
     * time the amount is needed.
     */
    private final ManaPotionTier tier;

    public ManaPotionItem(ManaPotionTier tier, class_1792.class_1793 settings) {
        super(settings);
        this.tier = tier;
    }

    public ManaPotionTier tier() {
        return tier;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8946; // drink
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return DRINK_TICKS;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Refuse on the server when mana is already full.
        if (user instanceof class_3222 player) {
            ManaData data = ManaManager.of(player);
            // The >= means mana above the max also counts as full. The failed result starts no
            // drink and keeps the potion. The client never runs this check and always falls
            // through to start the drink.
            if (data.getCurrentMana() >= data.getMaxMana()) {
                player.method_7353(class_2561.method_43471("message.mo_mana.mana_potion_full")
                        .method_27692(class_124.field_1061), true);
                return class_1271.method_22431(stack);
            }
        }
        return class_5328.method_29282(world, user, hand);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (user instanceof class_3222 player) {
            ManaData data = ManaManager.of(player);
            double before = data.getCurrentMana();
            data.addMana(tier.restores());
            // The gain is measured as the change in current mana rather than taken from the tier.
            // If addMana stops at the max, the message shows what was really added: at 90 of 100
            // with a 25 restore it reports 10.
            double gained = data.getCurrentMana() - before;
            data.markDirty();
            player.method_7353(class_2561.method_43469("message.mo_mana.mana_potion_drunk",
                    Math.round(gained)).method_27692(class_124.field_1075), true);
        }
        // Players on either side hand the drunk stack and a fresh empty-bottle stack to the
        // exchange helper; any other living user gets the stack back unchanged.
        if (user instanceof class_1657 player) {
            return class_5328.method_30012(stack, player, new class_1799(class_1802.field_8469));
        }
        return stack;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 type) {
        // Rounded to a whole number for display, and read from the config each time the tooltip is
        // built.
        tooltip.add(class_2561.method_43469("item.mo_mana.mana_potion.restores", Math.round(tier.restores()))
                .method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43471("item.mo_mana.mana_potion.debt")
                .method_27692(class_124.field_1063));
    }
}
