package dev.solbevan.mo_mana.item;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side effects of the Annulment and Rebirth tattoos - removing one tattoo type
 * (Annulment) or all of them (Rebirth).
 */
public final class Annulment {
    private Annulment() {
    }

    /** Strike out the given tattoo. Only runs if the player is holding an Annulment Tattoo. */
    public static void handle(class_3222 player, int typeOrdinal) {
        // The ordinal arrives from outside, so it is bounds-checked before indexing; negative or
        // too-large values return silently with no message.
        TattooType[] types = TattooType.values();
        if (typeOrdinal < 0 || typeOrdinal >= types.length)
            return; // invalid ordinal - ignore
        TattooType type = types[typeOrdinal];
        // The hand check comes before any tattoo change, so nothing is removed unless an Annulment
        // item is held in either hand.
        class_1268 hand = holding(player, AnnulmentItem.class);
        if (hand == null)
            return; // no Annulment Tattoo in hand
        TattooData tattoos = Tattoos.of(player);
        // remove reports whether the type was present; when it is not, the player gets an
        // action-bar message and the held item is kept.
        if (!tattoos.remove(type)) {
            player.method_7353(class_2561.method_43469("message.mo_mana.annul_none", type.displayName())
                    .method_27692(class_124.field_1061), true);
            return;
        }
        // Changes are applied before the item is consumed and the capacity line is sent, so used()
        // below already reflects the removal.
        tattoos.applyIfDirty();
        // Exactly one item is taken from the hand found above, not from whichever hand happens to
        // be checked first later.
        player.method_5998(hand).method_57008(1, player);
        player.method_17356(class_3417.field_14826, class_3419.field_15248, 0.8f, 1.2f);
        player.method_7353(class_2561.method_43469("message.mo_mana.annul_taken", type.displayName())
                .method_27692(class_124.field_1076), false);
        player.method_7353(class_2561.method_43469("message.mo_mana.tattoo_capacity",
                tattoos.used(), tattoos.capacity()).method_27692(class_124.field_1063), true);
    }

    /** Strike out every tattoo. Only runs if the player is holding a Tattoo of Rebirth. */
    public static void wipe(class_3222 player) {
        class_1268 hand = holding(player, RebirthItem.class);
        if (hand == null)
            return; // no Rebirth in hand
        TattooData tattoos = Tattoos.of(player);
        // The count is read before clear(), because it is the number reported to the player
        // afterwards.
        int removed = tattoos.used();
        // With nothing to remove, the Rebirth item is kept and only a message is shown.
        if (removed <= 0) {
            player.method_7353(class_2561.method_43471("message.mo_mana.rebirth_none")
                    .method_27692(class_124.field_1061), true);
            return;
        }
        tattoos.clear();
        tattoos.applyIfDirty();
        player.method_5998(hand).method_57008(1, player);
        player.method_17356(class_3417.field_19344, class_3419.field_15248, 0.7f, 1.3f);
        player.method_7353(class_2561.method_43469("message.mo_mana.rebirth_taken", removed)
                .method_27692(class_124.field_1076), false);
    }

    /** The hand holding an item of {@code type}, or null. */
    @Nullable
    private static class_1268 holding(class_3222 player, Class<? extends class_1792> type) {
        // Hands are checked in enum order, so when both hands hold a match the first one is
        // returned.
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = player.method_5998(hand);
            if (type.isInstance(stack.method_7909())) {
                return hand;
            }
        }
        return null;
    }
}
