/*
 * Declares the block tag keys the mod's code looks up, each made in the mod's own namespace from a
 * string id.
 */
package dev.solbevan.mo_mana.world;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2248;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class ModBlockTags {

    /**
     * Blocks a dripstone storm's ceiling can hang from.
     */
    public static final class_6862<class_2248> DRIPSTONE_ANCHOR =
            class_6862.method_40092(class_7924.field_41254, MoMana.id("dripstone_anchor"));

    /**
     * Private, as the class only holds a static tag key.
     */
    private ModBlockTags() {
    }
}
