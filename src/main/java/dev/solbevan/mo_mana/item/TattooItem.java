/*
 * Handles using a tattoo item and builds its tooltip. On the server, for a server player, it
 * checks three things in order: the type is not inert, the player's TattooData has room, and take
 * accepts one more of this type. It then applies the change, grants an advancement, removes one
 * item, plays a sound and reports the new bonus and capacity. A failed check sends a red message
 * and consumes nothing.
 */
package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.advancement.ModAdvancements;
import dev.solbevan.mo_mana.sound.ModSounds;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/**
 * A tattoo that is used up on taking: it permanently raises the bonus of its
 * {@link TattooType} and costs tattoo capacity.
 */
public class TattooItem extends class_1792 {

    private final TattooType type;

    public TattooItem(TattooType type, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    public TattooType type() {
        return type;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        // Returns early on the client, or for any user that is not a server player, with the stack
        // untouched, so tattoo data only changes on the server.
        if (world.field_9236 || !(user instanceof class_3222 player)) {
            return class_1271.method_22428(stack);
        }

        TattooData tattoos = Tattoos.of(player);

        // This check comes first, so a type with no attribute to raise is refused before capacity
        // is looked at.
        if (type.isInert()) {
            reject(player, "message.mo_mana.tattoo_inert");
            return class_1271.method_22431(stack);
        }

        // The refusal quotes used and capacity, for example "3" and "3" when every slot is filled.
        if (!tattoos.hasRoom()) {
            player.method_7353(
                    class_2561.method_43469("message.mo_mana.tattoo_no_capacity",
                                    tattoos.used(), tattoos.capacity())
                            .method_27692(class_124.field_1061),
                    true);
            return class_1271.method_22431(stack);
        }

        // A false result means this type can take no more (the "at limit" message), so nothing is
        // consumed.
        if (!tattoos.take(type)) {
            reject(player, "message.mo_mana.tattoo_at_limit");
            return class_1271.method_22431(stack);
        }

        // Applies the change at once instead of waiting for the end-of-tick pass in Tattoos.
        tattoos.applyIfDirty();

        ModAdvancements.grant(player, ModAdvancements.RUNE_PRISON);

        // The item is removed only after take has succeeded.
        stack.method_57008(1, player);

        player.method_17356(ModSounds.CAST_PREPARED, class_3419.field_15248, 0.8f, 0.8f);

        // Shows the capped total after this use. For example, with perUse 0.1 and maximum 0.25 on
        // a percentage type, a count of 3 gives min(0.25, 0.3) = 0.25, shown as "25%" of "25%".
        player.method_7353(
                class_2561.method_43469("message.mo_mana.tattoo_taken",
                                type.displayName(), type.format(type.totalFor(tattoos.count(type))),
                                type.format(type.maximum()))
                        .method_27692(class_124.field_1076),
                false);
        player.method_7353(
                class_2561.method_43469("message.mo_mana.tattoo_capacity",
                                tattoos.used(), tattoos.capacity())
                        .method_27692(class_124.field_1063),
                true);

        return class_1271.method_22427(stack);
    }

    /**
     * Shared red refusal message that takes the tattoo's display name as its only argument.
     */
    private void reject(class_3222 player, String key) {
        player.method_7353(class_2561.method_43469(key, type.displayName())
                .method_27692(class_124.field_1061), true);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 flag) {
        // The key is built from the item id, for example "item.mo_mana.tattoo_of_wards.bonus". The
        // numbers are read from config each time the tooltip is built.
        tooltip.add(class_2561.method_43469("item.mo_mana." + type.itemId() + ".bonus",
                        type.format(type.perUse()), type.format(type.maximum()))
                .method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43471("item.mo_mana.tattoo.permanent")
                .method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43471("item.mo_mana.tattoo.capacity_cost")
                .method_27692(class_124.field_1063));

        // An inert tattoo gets an extra red line, matching the refusal it gives when used.
        if (type.isInert()) {
            tooltip.add(class_2561.method_43471("item.mo_mana.tattoo.inert")
                    .method_27692(class_124.field_1061));
        }
    }

}
