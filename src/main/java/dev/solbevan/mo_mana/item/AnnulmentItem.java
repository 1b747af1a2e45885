package dev.solbevan.mo_mana.item;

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

/**
 * The Tattoo of Annulment. Held and used, it removes one tattoo of the player's choice.
 *
 * <p>
 * The server-side work is done by {@link Annulment}.
 * </p>
 */
public class AnnulmentItem extends class_1792 {
    public AnnulmentItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Only marks the use as handled; it never touches tattoos or the stack itself.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The use itself changes nothing; the client reports success, the server consumes.
        // The removal happens in Annulment.
        class_1799 stack = user.method_5998(hand);
        // Client and server return different success results on purpose; the actual removal and
        // consumption happen only through Annulment.handle.
        return world.field_9236 ? class_1271.method_22427(stack) : class_1271.method_22428(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 type) {
        tooltip.add(class_2561.method_43471("item.mo_mana.tattoo_of_annulment.desc")
                .method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43471("item.mo_mana.tattoo_of_annulment.cost")
                .method_27692(class_124.field_1063));
    }
}
