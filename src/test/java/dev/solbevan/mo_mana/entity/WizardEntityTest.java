/*
 * Tests the wizard mob around a player placed at (9100.5, 64, 100.5): spawning at night depending
 * on the runes the player knows, casting and keeping its distance, and the loot it drops. Before
 * each test the player's rune knowledge is copied into a spare RuneKnowledge, and after the test
 * it is copied back, because the tests forget and unlock runes. SummonsTest.clear and
 * SummonsTest.AREA sweep and bound the entity area. World time and config values that a test
 * changes are put back in finally blocks, so a failed assertion does not carry them into later
 * tests.
 */
package dev.solbevan.mo_mana.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.item.ModItems;
import dev.solbevan.mo_mana.item.RunegraftTier;
import dev.solbevan.mo_mana.item.SpellSchool;
import dev.solbevan.mo_mana.item.TattooItem;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledge;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;

import host.Host;
import host.LootTables;

import java.util.List;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Wizards around the player at (9100.5, 64, 100.5). */
class WizardEntityTest {
    private static final double X = 9100.5, Z = 100.5;
    /**
     * A holding copy of the player's rune knowledge, kept only while a test runs.
     */
    private final RuneKnowledge runes = new RuneKnowledge();
    private class_3222 player;

    @BeforeEach
    void enter() {
        player = SpellsArea.enter(X, Z, 0F);
        runes.copyFrom(RuneKnowledgeManager.of(player));
    }

    @AfterEach
    void leave() {
        SummonsTest.clear();
        RuneKnowledgeManager.of(player).copyFrom(runes);
        player.method_6033(player.method_6063());
        SpellsArea.leave();
    }

    private static WizardEntity wizard(double x, double z) {
        WizardEntity wizard = ModEntities.WIZARD.get().method_5883(Host.world());
        wizard.method_5814(x, 64, z);
        // Each wizard is set up through method_5943 with fixed arguments before it is added to the
        // world, unlike the strangers in SummonsTest, which are added bare.
        wizard.method_5943(Host.world(), new class_1266(1.5F), class_3730.field_16465, null);
        Host.world().method_8649(wizard);
        return wizard;
    }

    private static int wizardsAfter(int ticks) {
        Host.tick(ticks);
        // This counts the wizards anywhere in AREA after the given ticks, not only those near the
        // player.
        return Host.world().method_8333(null, SummonsTest.AREA, e -> e instanceof WizardEntity).size();
    }

    @Test
    void wizardsSpawnAtNightOnlyNearAPlayerWhoKnowsEnoughRunes() {
        long time = Host.world().method_8532();
        // The time is set to 18000 for the night case, and the old time is saved above and
        // restored in finally.
        Host.world().method_29199(18000);
        try {
            RuneKnowledge knowledge = RuneKnowledgeManager.of(player);
            // The knowledge is reduced to exactly three runes, which brings no wizard in 100
            // ticks. A fourth rune then brings at least one, so for this set the threshold lies
            // between three and four known runes.
            knowledge.forgetAll();
            List.of(RuneDefinitions.IGNITE, RuneDefinitions.EXTRACT, RuneDefinitions.PROJECT).forEach(knowledge::unlockRune);
            assertEquals(0, wizardsAfter(100));
            knowledge.unlockRune(RuneDefinitions.MOBILIZE);
            assertTrue(wizardsAfter(100) > 0);
        } finally {
            Host.world().method_29199(time);
        }
    }

    @Test
    void aWizardCastsAtThePlayerAndKeepsItsDistance() {
        player.method_7336(class_1934.field_9215);
        // Its favoured tier III spell would kill a player of 20 health.
        class_1324 health = player.method_5996(class_5134.field_23716);
        // The attribute's base value is kept so that finally can restore it after it is raised to
        // 500.
        double base = health.method_6201();
        health.method_6192(500.0);
        player.method_6033(500F);
        double favoured = MoManaConfig.get().wizard.favouredSchoolChance;
        // At 1.0 the favoured school is always chosen, so the raised health above has to absorb
        // that spell.
        MoManaConfig.get().wizard.favouredSchoolChance = 1.0;
        // By day, so that no wizard spawned by the night hurts the player first.
        long time = Host.world().method_8532();
        // The old time is saved here and restored in finally.
        Host.world().method_29199(6000);
        try {
            WizardEntity wizard = wizard(X, Z + 4);
            wizard.setRune(RuneDefinitions.IGNITE);
            // From 4 blocks it backs off past its retreat distance, though a strafe may bring it back in.
            double farthest = 0;
            // The loop stops on the first tick the player's health falls below 500, or after 200
            // ticks, and it records the farthest distance seen in the meantime.
            for (int i = 0; i < 200 && player.method_6032() == 500F; i++, Host.tick()) farthest = Math.max(farthest, wizard.method_5739(player));
            // The wizard's mana being below its maximum shows that it actually cast.
            assertTrue(ManaManager.of(wizard).getCurrentMana() < ManaManager.of(wizard).getMaxMana());
            assertTrue(player.method_20802() > 0);
            // Forty more ticks give the wizard time to back off. One tick spent beyond
            // retreatWithin is enough to pass.
            for (int i = 0; i < 40; i++, Host.tick()) farthest = Math.max(farthest, wizard.method_5739(player));
            assertTrue(farthest > MoManaConfig.get().wizard.retreatWithin);
        } finally {
            MoManaConfig.get().wizard.favouredSchoolChance = favoured;
            Host.world().method_29199(time);
            health.method_6192(base);
        }
    }

    @Test
    void aWizardDropsATattooAndOnlyToAPlayerItsSchoolsRunegraft() {
        MoManaConfig cfg = MoManaConfig.get();
        float tattooChance = cfg.tattoos.wizardDropChance, graftChance = cfg.staves.wizardRunegraftChance;
        cfg.tattoos.wizardDropChance = 1F;
        cfg.staves.wizardRunegraftChance = 1F;
        // The tables are rebuilt after both chances change so that the new values take effect, and
        // rebuilt again in finally with the old values.
        LootTables.reload();
        try {
            // Killed through a player source, the wizard drops the runegraft and a tattoo, and the
            // runegraft sorts first as false. From the other source it drops only the tattoo.
            assertEquals(List.of(false, true), dropsOf(Host.world().method_48963().method_48802(player)));
            assertEquals(List.of(true), dropsOf(Host.world().method_48963().method_48830()));
        } finally {
            cfg.tattoos.wizardDropChance = tattooChance;
            cfg.staves.wizardRunegraftChance = graftChance;
            LootTables.reload();
        }
    }

    /** For each item a condense wizard killed by this source drops: true for a tattoo, false for the condense runegraft. */
    private static List<Boolean> dropsOf(class_1282 source) {
        // Each call spawns a fresh wizard 6 blocks along z and clears the area before it returns,
        // so the two calls never see each other's drops.
        WizardEntity wizard = wizard(X, Z + 6);
        wizard.setRune(RuneDefinitions.CONDENSE);
        wizard.method_5643(source, 1000F);
        class_1792 graft = ModItems.runegraftOf(SpellSchool.CONDENSE, RunegraftTier.LESSER);
        // Only tattoos and the lesser condense runegraft are kept. Sorting puts false before true,
        // which gives a fixed order to compare against.
        List<Boolean> drops = Host.world().method_8333(null, SummonsTest.AREA, e -> e instanceof class_1542).stream()
                .map(e -> ((class_1542) e).method_6983().method_7909())
                .filter(item -> item instanceof TattooItem || item == graft)
                .map(item -> item instanceof TattooItem).sorted().toList();
        SummonsTest.clear();
        return drops;
    }
}
