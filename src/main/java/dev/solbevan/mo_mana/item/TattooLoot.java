/*
 * Adds one extra tattoo pool to three built-in loot tables: the simple dungeon chest, the end city
 * chest and the wizard's drops. Each table uses its own configured chance. The chance is read from
 * config each time a table is modified, and a chance of zero or below adds nothing.
 */
package dev.solbevan.mo_mana.item;

import dev.architectury.event.events.common.LootEvent;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;

import net.minecraft.class_1792;
import net.minecraft.class_219;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_55;
import net.minecraft.class_77;

/**
 * Gives tattoos as collectibles.
 *
 * <p>Adds a chance-gated tattoo pool to the simple dungeon and end city chests and to
 * the wizard's drops. Only built-in loot tables are touched.</p>
 */

public final class TattooLoot {

    private static final class_2960 DUNGEON = class_2960.method_60656(
            "chests/simple_dungeon");

    private static final class_2960 END_CITY = class_2960.method_60656(
            "chests/end_city_treasure");

    private static final class_2960 WIZARD = MoMana.id("entities/wizard");

    private TattooLoot() {
    }

    public static void register() {
        LootEvent.MODIFY_LOOT_TABLE.register((key, context, builtin) -> {
            // Tables that are not built in are left as they are.
            if (!builtin) {
                return;
            }

            MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;
            class_2960 id = key.method_29177();
            float chance;

            // Each known table id picks its own chance, and any other id returns without changes.
            if (DUNGEON.equals(id)) {
                chance = cfg.dungeonLootChance;
            } else if (END_CITY.equals(id)) {
                chance = cfg.endCityLootChance;
            } else if (WIZARD.equals(id)) {
                chance = cfg.wizardDropChance;
            } else {
                return;
            }

            addPool(context, chance);
        });
    }

    private static void addPool(LootEvent.LootTableModificationContext context, float chance) {
        // A chance of 0.0 or below adds no pool at all.
        if (chance <= 0.0f) {
            return;
        }

        // The pool rolls once, gated by the chance. For example, 0.1 gives a tattoo about one time
        // in ten.
        class_55.class_56 pool = class_55.method_347()
                .method_352(class_44.method_32448(1.0f))
                .method_356(class_219.method_932(chance));

        // Every tattoo, equal weight.

        for (TattooType type : TattooType.values()) {
            class_1792 item = ModItems.of(type);
            // Types without an item are skipped, so the pool holds only the tattoos that have one.
            if (item != null) {
                pool.method_351(class_77.method_411(item).method_437(1));
            }
        }

        context.addPool(pool);
    }

}
