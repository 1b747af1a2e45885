/*
 * Checks that the mod's advancements are awarded as a player earns them in a game run by Host. The
 * test snapshots the player's rune knowledge, tattoos and mana into one compound and revokes all
 * five advancements in GRANTED. It then casts with a project staff and applies attunement tattoos,
 * checking after each step which advancements are done. In finally it revokes only those that were
 * not done beforehand, reads the snapshot back, restores the held item and position, removes spell
 * projectiles, and ticks before restoring mana, so later tests see the player as it was.
 */
package dev.solbevan.mo_mana.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.item.ModItems;
import dev.solbevan.mo_mana.item.SpellSchool;
import dev.solbevan.mo_mana.item.TattooType;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_167;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModAdvancementsTest {
    /**
     * Order matters: the first three are expected after the staff cast and all five after the
     * tattoos. done() keeps this order, so assertEquals can compare the lists directly.
     */
    private static final List<class_2960> GRANTED = List.of(ModAdvancements.ROOT, ModAdvancements.MAGIC_MISSILE,
            ModAdvancements.MANALESS_BEHAVIOR, ModAdvancements.RUNE_PRISON, ModAdvancements.MO_MANA_MO_PROBLEMS);

    @BeforeAll
    static void startGame() {
        Host.start();
        // The first tick fills a fresh pool.
        Host.tick();
    }

    /**
     * Looks up the player's progress record for the server's advancement with this id; revoke and
     * done both rely on it.
     */
    private static class_167 progress(class_2960 id) {
        return Host.player().method_14236().method_12882(Host.server().method_3851().method_12896(id));
    }

    private static void revoke(class_2960 id) {
        class_8779 advancement = Host.server().method_3851().method_12896(id);
        // Works one criterion at a time, since the call revokes a single criterion name for the
        // advancement.
        for (String criterion : progress(id).method_734()) Host.player().method_14236().method_12883(advancement, criterion);
    }

    private static List<class_2960> done() {
        // Filters GRANTED rather than collecting freely, so the result keeps GRANTED's order and
        // compares equal to a prefix of it.
        return GRANTED.stream().filter(id -> progress(id).method_740()).toList();
    }

    @Test
    void theModsAdvancementsAreGrantedWhenEarned() {
        class_3222 player = Host.player();
        // One compound holds all three snapshots; finally reads each manager back from it.
        class_2487 saved = new class_2487();
        RuneKnowledgeManager.of(player).writeNbt(saved);
        Tattoos.of(player).writeNbt(saved);
        ManaManager.of(player).writeNbt(saved);
        class_1799 held = player.method_6047();
        class_243 home = player.method_19538();
        // Copied before revoking. Once the test has earned all five, finally revokes just those
        // missing here, so the player ends with the same set done as before.
        List<class_2960> before = new ArrayList<>(done());
        // With none of the five done, each assertion sees only what this test earns.
        GRANTED.forEach(ModAdvancementsTest::revoke);
        try {
            player.method_5814(8150.5, 64, 100.5);
            RuneKnowledgeManager.of(player).lockRune(RuneDefinitions.PROJECT);
            Tattoos.of(player).clear();
            // Project locked, no tattoos and 20 mana are the conditions under which the staff cast
            // is expected to earn the first three.
            ManaManager.of(player).setCurrentMana(20);
            player.method_6122(class_1268.field_5808, new class_1799(ModItems.staffOf(SpellSchool.PROJECT)));
            Host.tick();
            Host.rightClick();
            // The tick after the click lets the server handle the use before done() reads
            // progress.
            Host.tick();
            // Exactly ROOT, MAGIC_MISSILE and MANALESS_BEHAVIOR in that order; the other two must
            // still be missing.
            assertEquals(GRANTED.subList(0, 3), done());
            // A stack of four attunement tattoos, used by four right-clicks, each preceded by a
            // tick.
            player.method_6122(class_1268.field_5808, new class_1799(ModItems.of(TattooType.ATTUNEMENT), 4));
            for (int i = 0; i < 4; i++) {
                Host.tick();
                Host.rightClick();
            }
            Host.tick();
            assertEquals(GRANTED, done());
        } finally {
            GRANTED.stream().filter(id -> !before.contains(id)).forEach(ModAdvancementsTest::revoke);
            RuneKnowledgeManager.of(player).readNbt(saved);
            Tattoos.of(player).readNbt(saved);
            player.method_6122(class_1268.field_5808, held);
            player.method_7357().method_7900(ModItems.staffOf(SpellSchool.PROJECT));
            player.method_5814(home.field_1352, home.field_1351, home.field_1350);
            // Iterates over a copy, because the loop removes entities from the world it is
            // reading.
            for (class_1297 e : List.copyOf(Host.world().entityList())) {
                if (e instanceof SpellProjectileEntity) e.method_31472();
            }
            Host.tick();
            // Mana is read back only after the tick, so whatever that tick does to the pool does
            // not replace the saved value.
            ManaManager.of(player).readNbt(saved);
        }
    }
}
