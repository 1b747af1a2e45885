package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_1299;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Entity type tags Mo' Mana uses to opt entities into or out of spells.
 */
public final class ModEntityTags {

    /**
     * Entity types that cannot be impaled.
     */
    public static final class_6862<class_1299<?>> CANNOT_BE_IMPALED =
            class_6862.method_40092(class_7924.field_41266, MoMana.id("cannot_be_impaled"));

    private ModEntityTags() {
    }
}
