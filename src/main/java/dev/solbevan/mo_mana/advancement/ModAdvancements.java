/*
 * Names the mod's advancements by id and completes one for a server player. grant looks the id up
 * in the server's advancement loader and reads the player's progress. It then awards each
 * criterion still outstanding, which completes the advancement in one call.
 */
package dev.solbevan.mo_mana.advancement;

import dev.solbevan.mo_mana.MoMana;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_167;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

public final class ModAdvancements {

    public static final class_2960 ROOT = MoMana.id("root");
    public static final class_2960 DISINTEGRATED = MoMana.id("disintegrated");
    public static final class_2960 THINKING_IN_ABSOLUTES = MoMana.id("thinking_in_absolutes");
    public static final class_2960 BLAST_FROM_THE_PAST = MoMana.id("blast_from_the_past");
    public static final class_2960 MO_MANA_MO_PROBLEMS = MoMana.id("mo_mana_mo_problems");
    public static final class_2960 MANALESS_BEHAVIOR = MoMana.id("manaless_behavior");
    public static final class_2960 MAGIC_MISSILE = MoMana.id("magic_missile");
    public static final class_2960 RUNE_PRISON = MoMana.id("rune_prison");

    private ModAdvancements() {
    }

    /**
     * Does nothing when the id isn't loaded or the advancement is already complete, so repeated
     * calls are harmless.
     */
    public static void grant(class_3222 player, class_2960 id) {
        class_8779 holder = player.field_13995.method_3851().method_12896(id);
        if (holder == null) {
            return;
        }
        class_167 progress = player.method_14236().method_12882(holder);
        if (progress.method_740()) {
            return;
        }
        // The loop runs over a copy taken before the first award, so awarding criteria never
        // alters the sequence being iterated.
        for (String criterion : new ArrayList<>(collect(progress))) {
            player.method_14236().method_12878(holder, criterion);
        }
    }

    /**
     * Drains the progress object's criteria iterable into a new list.
     */
    private static List<String> collect(class_167 progress) {
        List<String> criteria = new ArrayList<>();
        for (String criterion : progress.method_731()) {
            criteria.add(criterion);
        }
        return criteria;
    }
}
