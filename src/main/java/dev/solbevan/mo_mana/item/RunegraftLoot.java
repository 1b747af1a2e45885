package dev.solbevan.mo_mana.item;

import dev.architectury.event.events.common.LootEvent;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;

import net.minecraft.class_1792;
import net.minecraft.class_2048;
import net.minecraft.class_2105;
import net.minecraft.class_215;
import net.minecraft.class_219;
import net.minecraft.class_221;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_44;
import net.minecraft.class_47;
import net.minecraft.class_55;
import net.minecraft.class_77;

/**
 * The runegraft loot rolls - per spell school, a chance for a wizard wearing that school's
 * rune to drop the lesser graft when killed by a player, and a chance for each boss table
 * listed in the config to drop one greater graft. Every chance sits in the config; a chance
 * of 0 adds no pool.
 */
public final class RunegraftLoot {
    private static final class_2960 WIZARD = MoMana.id("entities/wizard");

    private static final String RUNE_KEY = "Rune";

    private RunegraftLoot() {
    }

    public static void register() {
        LootEvent.MODIFY_LOOT_TABLE.register((key, context, builtin) -> {
            // Tables replaced by data packs are left alone.
            if (!builtin)
                return; // only built-in tables are modified
            MoManaConfig.Staves cfg = MoManaConfig.get().staves;
            class_2960 id = key.method_29177();
            if (WIZARD.equals(id)) {
                addWizardPools(context, cfg.wizardRunegraftChance);
                // The wizard table never gets a boss pool, even if the config lists it.
                return;
            }
            // Config keys are full table ids as strings; a missing or non-positive chance adds
            // nothing.
            Float chance = cfg.bossGreaterRunegraftChances.get(id.toString());
            if (chance != null && chance > 0) {
                addBossPool(context, chance);
            }
        });
    }

    /** Per school, a pool dropping the matching lesser graft for the wizard's equipped rune, if killed by a player. */
    private static void addWizardPools(LootEvent.LootTableModificationContext context, float chance) {
        if (chance <= 0)
            return;
        for (SpellSchool school : SpellSchool.values()) {
            class_1792 graft = ModItems.runegraftOf(school, RunegraftTier.LESSER);
            RuneDefinition rune = RuneDefinitionRegistry.get(MoMana.id(school.path()));
            // Schools without a registered lesser graft or rune definition are skipped, so a
            // missing one drops no pool.
            if (graft == null || rune == null)
                continue;
            class_2487 wearsThisSchool = new class_2487();
            // The killed entity must carry this NBT tag with the rune's id; only then does the
            // pool for this school drop.
            wearsThisSchool.method_10582(RUNE_KEY, rune.id().toString());
            // One roll at the configured chance, counted only when a player made the kill and the
            // entity matches the rune.
            context.addPool(class_55.method_347()
                    .method_352(class_44.method_32448(1.0f))
                    .method_356(class_219.method_932(chance))
                    .method_356(class_221.method_939())
                    .method_356(class_215.method_917(
                            class_47.class_50.field_935,
                            class_2048.class_2049.method_8916()
                                    .method_8915(new class_2105(wearsThisSchool))))
                    .method_351(class_77.method_411(graft)
                            .method_437(1)));
        }
    }

    /** On a boss table, a pool dropping the greater graft of one school (equally weighted). */
    private static void addBossPool(LootEvent.LootTableModificationContext context, float chance) {
        // A single roll at the chance; if it passes, one of the entries is chosen with equal
        // default weight.
        class_55.class_56 pool = class_55.method_347()
                .method_352(class_44.method_32448(1.0f))
                .method_356(class_219.method_932(chance));
        boolean any = false;
        for (SpellSchool school : SpellSchool.values()) {
            class_1792 item = ModItems.runegraftOf(school, RunegraftTier.GREATER);
            if (item != null) {
                pool.method_351(class_77.method_411(item).method_437(1));
                any = true;
            }
        }
        // Without any greater graft items, no empty pool is added.
        if (any)
            context.addPool(pool);
    }
}
