/*
 * Tests staves: right-click quick casting that teaches the rune and then cools down, a staff whose
 * rune is not taught, and runegrafts applied by clicking the staff's slot with a graft on the
 * cursor. save stores rune knowledge, mana, the held stack and the position, then moves the player
 * to (8100.5, 64, 100.5). restore puts all of these back, resets the PROJECT staff's cooldown and
 * discards spell projectiles, so the next test counts projectiles from zero. Rune knowledge and
 * mana are written into the same NBT compound.
 */
package dev.solbevan.mo_mana.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.mana.ManaAttributes;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;

import host.Host;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5536;
import net.minecraft.class_5630;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StaffItemTest {
    private final class_2487 saved = new class_2487();
    private class_1799 held;
    private class_243 home;

    @BeforeAll
    static void startGame() {
        Host.start();
        // The first tick fills a fresh pool.
        Host.tick();
    }

    @BeforeEach
    void save() {
        class_3222 player = Host.player();
        RuneKnowledgeManager.of(player).writeNbt(saved);
        ManaManager.of(player).writeNbt(saved);
        held = player.method_6047();
        home = player.method_19538();
        player.method_5814(8100.5, 64, 100.5);
    }

    @AfterEach
    void restore() {
        class_3222 player = Host.player();
        RuneKnowledgeManager.of(player).readNbt(saved);
        ManaManager.of(player).readNbt(saved);
        player.method_6122(class_1268.field_5808, held);
        // Only the PROJECT staff's cooldown is reset, because that is the only staff a test casts
        // with successfully.
        player.method_7357().method_7900(ModItems.staffOf(SpellSchool.PROJECT));
        player.method_5814(home.field_1352, home.field_1351, home.field_1350);
        // A copy is iterated because discarding entities may change the world's list.
        for (class_1297 e : List.copyOf(Host.world().entityList())) {
            if (e instanceof SpellProjectileEntity) e.method_31472();
        }
        Host.tick();
    }

    private static class_1799 hold(SpellSchool school) {
        class_1799 staff = new class_1799(ModItems.staffOf(school));
        Host.player().method_6122(class_1268.field_5808, staff);
        // The staff is held for 2 ticks before use, so its held effects apply before any check.
        Host.tick(2);
        return staff;
    }

    private static long darts() {
        // Spell projectiles are counted across the whole world, not only near the player.
        return Host.world().entityList().stream().filter(e -> e instanceof SpellProjectileEntity).count();
    }

    @Test
    void rightClickTeachesTheRuneAndQuickCastsUntilTheCooldown() {
        // The rune is locked first, so the click must teach it, cast, and spend exactly
        // quickCastMana.
        RuneKnowledgeManager.of(Host.player()).lockRune(RuneDefinitions.PROJECT);
        ManaData mana = ManaManager.of(Host.player());
        mana.setCurrentMana(mana.getMaxMana());
        hold(SpellSchool.PROJECT);
        Host.rightClick();
        assertTrue(RuneKnowledgeManager.knows(Host.player(), RuneDefinitions.PROJECT));
        assertEquals(mana.getMaxMana() - MoManaConfig.get().staves.quickCastMana, mana.getCurrentMana(), 1e-9);
        long darts = darts();
        assertTrue(darts > 0);
        Host.tick();
        // One tick later a second click spawns nothing, because the staff is still cooling down.
        Host.rightClick();
        assertEquals(darts, darts());
        Host.tick(MoManaConfig.get().staves.quickCastCooldownTicks);
        // Once quickCastCooldownTicks have passed, a click casts again.
        Host.rightClick();
        assertTrue(darts() > darts);
    }

    @Test
    void aStaffWhoseRuneIsNotTaughtCastsNothingAndDoesNotCoolDown() {
        MoManaConfig.Progression cfg = MoManaConfig.get().progression;
        // With staves no longer teaching runes, the click must not teach, must not cast and must
        // not start a cooldown. The setting is set back to true in finally.
        cfg.unlockRunesFromStaves = false;
        try {
            RuneKnowledgeManager.of(Host.player()).lockRune(RuneDefinitions.IGNITE);
            hold(SpellSchool.IGNITE);
            Host.rightClick();
            assertFalse(RuneKnowledgeManager.knows(Host.player(), RuneDefinitions.IGNITE));
            assertEquals(0, darts());
            assertFalse(Host.player().method_7357().method_7904(ModItems.staffOf(SpellSchool.IGNITE)));
        } finally {
            cfg.unlockRunesFromStaves = true;
        }
    }

    @Test
    void graftsAreAppliedUpgradedRefusedAndGivePowerWhileHeld() {
        // An empty hand and one tick give the power without a staff, and base is the attribute's
        // base value.
        Host.player().method_6122(class_1268.field_5808, class_1799.field_8037);
        Host.tick();
        double power = Host.player().method_45325(ManaAttributes.spellPower("ignite"));
        double base = Host.player().method_5996(ManaAttributes.spellPower("ignite")).method_6201();
        MoManaConfig.Staves cfg = MoManaConfig.get().staves;
        class_1799 staff = hold(SpellSchool.IGNITE);
        // Holding the staff adds base times staffPower. For example, power 1, base 1 and
        // staffPower 0.25 expect 1.25.
        assertEquals(power + base * cfg.staffPower, Host.player().method_45325(ManaAttributes.spellPower("ignite")), 1e-9);

        assertEquals("Runegraft of Ignite cut into Staff of Ignite.", graft(staff, SpellSchool.IGNITE, RunegraftTier.LESSER, 0));
        // The greater graft deepens the existing Ignite graft, so a second Ignite graft is refused
        // with the cursor still at 1. Extract then takes the second slot, and Liquefy is refused
        // because both slots are full.
        assertEquals("Greater Runegraft of Ignite deepened on Staff of Ignite.", graft(staff, SpellSchool.IGNITE, RunegraftTier.GREATER, 0));
        assertEquals("Staff of Ignite already has a graft of Ignite.", graft(staff, SpellSchool.IGNITE, RunegraftTier.LESSER, 1));
        graft(staff, SpellSchool.EXTRACT, RunegraftTier.LESSER, 0);
        assertEquals("Staff of Ignite holds its 2 grafts already.", graft(staff, SpellSchool.LIQUEFY, RunegraftTier.LESSER, 1));
        Host.tick();
        // After a tick, the Greater Ignite graft adds greaterRunegraftPower on top of staffPower.
        // The Extract graft adds nothing to Ignite's power.
        assertEquals(power + base * (cfg.staffPower + cfg.greaterRunegraftPower),
                Host.player().method_45325(ManaAttributes.spellPower("ignite")), 1e-9);
    }

    /** Clicks the staff's inventory slot with one runegraft on the cursor; returns what the player is told. */
    private static String graft(class_1799 staff, SpellSchool school, RunegraftTier tier, int left) {
        // A one-element array lets the anonymous slot reference replace the cursor stack.
        class_1799[] cursor = {new class_1799(ModItems.runegraftOf(school, tier))};
        class_5630 reference = new class_5630() {
            public class_1799 method_32327() { return cursor[0]; }
            public boolean method_32332(class_1799 stack) { cursor[0] = stack; return true; }
        };
        int before = Host.messages().size();
        // The click must report that it was handled. The cursor is then left with 0 items if the
        // graft was used or 1 if it was refused.
        assertTrue(staff.method_7909().method_31566(staff, cursor[0], new class_1735(staff), class_5536.field_27014, Host.player(), reference));
        assertEquals(left, cursor[0].method_7947());
        // The first message posted during the click is returned, not the last one.
        return Host.messages().get(before);
    }
}
