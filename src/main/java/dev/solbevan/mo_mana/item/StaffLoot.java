package dev.solbevan.mo_mana.item;

import dev.architectury.event.events.common.LootEvent;
import dev.solbevan.mo_mana.config.MoManaConfig;

import net.minecraft.class_1792;
import net.minecraft.class_219;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_55;
import net.minecraft.class_77;

/**
 * Adds staves to built-in loot tables, each table with the chance the config gives it.
 *
 * <p>The pool is injected when the table loads rather than written into the table files, so:
 * <ul>
 *   <li>Only built-in tables get a staff pool; tables from datapacks are left alone.</li>
 *   <li>The pool is appended to the table's existing pools.</li>
 * </ul>
 */
public final class StaffLoot {
    private StaffLoot() {
    }

    public static void register() {
        LootEvent.MODIFY_LOOT_TABLE.register((key, context, builtin) -> {
            /*
             * A table replaced by a datapack is left as the datapack wrote it.
             */
            if (!builtin) {
                return;
            }
            class_2960 id = key.method_29177();
            Float chance = MoManaConfig.get().staves.chestStaffChances.get(id.toString());
            // A missing or non-positive chance adds no pool; keys are full table ids such as
            // "namespace:path".
            if (chance != null && chance > 0f) {
                addPool(context, chance);
            }
        });
    }

    private static void addPool(LootEvent.LootTableModificationContext context, float chance) {
        // One roll per opened table, kept with the configured chance; each staff has weight 1, so
        // with seven staves each has a one-in-seven share.
        class_55.class_56 pool = class_55.method_347()
                .method_352(class_44.method_32448(1))
                .method_356(class_219.method_932(chance));

        /*
         * One equally weighted entry per registered staff.
         */
        boolean any = false;
        for (SpellSchool school : SpellSchool.values()) {
            // A school without a registered staff is skipped rather than failing the table.
            class_1792 staff = ModItems.staffOf(school);
            if (staff != null) {
                pool.method_351(class_77.method_411(staff).method_437(1));
                any = true;
            }
        }
        if (any) {
            /* A pool without entries is not added. */
            context.addPool(pool);
        }
    }
}
