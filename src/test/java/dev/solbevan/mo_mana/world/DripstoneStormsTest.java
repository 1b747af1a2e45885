package dev.solbevan.mo_mana.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.casting.PreparedSpell;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.spell.SpellResolver;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Condense novas cast by the player at (2100, 64, 100), with a stone roof at y 68 when asked. */
class DripstoneStormsTest {
    private static final int X = 2100, Z = 100;
    private final List<class_1309> mobs = new ArrayList<>();
    private class_243 playerPos;
    /**
     * Player position, mana and the two dripstone settings are saved here and restored after each
     * test.
     */
    private double mana, perBlock;
    private int maxSpikes;

    @BeforeEach
    void enter() {
        Host.start();
        class_3222 player = Host.player();
        playerPos = player.method_19538();
        mana = ManaManager.of(player).getCurrentMana();
        // Creative, so the wizards hurt on the player's account do not hunt them.
        player.method_7336(class_1934.field_9220);
        player.method_5814(X + 0.5, 64, Z + 0.5);
        // Every covered column forms a spike each pulse, so the mob's column always does.
        MoManaConfig.Dripstone cfg = MoManaConfig.get().dripstone;
        perBlock = cfg.spikesPerPulsePerBlock;
        maxSpikes = cfg.maxSpikesPerPulse;
        cfg.spikesPerPulsePerBlock = 1.0;
        // The pulse cap is raised as well, so one spike per block is not cut back by the cap.
        cfg.maxSpikesPerPulse = 1000;
    }

    @AfterEach
    void leave() {
        mobs.forEach(class_1309::method_31472);
        // Clears the widest roof, which also covers the single row laid by roof(0, true).
        roof(6, false);
        // Spikes still hanging fall and end; the wave's spikes end.
        Host.tick(80);
        MoManaConfig.Dripstone cfg = MoManaConfig.get().dripstone;
        cfg.spikesPerPulsePerBlock = perBlock;
        cfg.maxSpikesPerPulse = maxSpikes;
        class_3222 player = Host.player();
        player.method_33574(playerPos);
        player.method_7336(class_1934.field_9215);
        ManaManager.of(player).setCurrentMana(mana);
    }

    /** Stone (or air) at y 68, 13 blocks along x and 2 * halfWidth + 1 along z. */
    private static void roof(int halfWidth, boolean on) {
        // x always spans 13 columns, whatever halfWidth is. Only the z extent varies.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -halfWidth; dz <= halfWidth; dz++) {
                Host.world().method_8501(new class_2338(X + dx, 68, Z + dz),
                        (on ? class_2246.field_10340 : class_2246.field_10124).method_9564());
            }
        }
    }

    private static void cast() {
        assertTrue(SpellResolver.resolve(Host.player(), new PreparedSpell(RuneDefinitions.CONDENSE, SpellForms.NOVA,
                10.0, Host.world().method_8510()), null).success());
    }

    /** A still mob standing dx blocks east of the caster. */
    private <T extends class_1309> T mob(class_1299<T> type, int dx) {
        T mob = type.method_5883(Host.world());
        mob.method_5996(class_5134.field_23719).method_6192(0.0);
        mob.method_5814(X + dx + 0.5, 64, Z + 0.5);
        Host.world().method_8649(mob);
        mobs.add(mob);
        return mob;
    }

    /** Health a mob arriving once the wave is over loses to the rain. */
    private float rainDamage(class_1309 mob) {
        float health = mob.method_6032();
        // A fixed window of 35 ticks, so damage is compared over the same span in every test.
        Host.tick(35);
        return health - mob.method_6032();
    }

    /** Whether a mob moved out of the rain is held back where it was struck. */
    private static boolean pinned(class_1309 mob) {
        class_243 at = mob.method_19538();
        // Moved 8 blocks east. It counts as pinned only if one tick later it is back within 0.01
        // of where it was.
        mob.method_5814(at.field_1352 + 8, at.field_1351, at.field_1350);
        Host.tick();
        return mob.method_19538().method_1022(at) < 0.01;
    }

    @Test
    void rainUnderACeilingHurtsAndPinsAMobBelow() {
        roof(6, true);
        cast();
        // The mob is spawned 40 ticks after the cast, so any damage it takes comes from the rain
        // and not from the wave.
        Host.tick(40);
        class_1309 wizard = mob(ModEntities.WIZARD.get(), 2);
        assertTrue(rainDamage(wizard) > 0);
        assertTrue(pinned(wizard));
    }

    @Test
    void noRainWhereTooLittleIsCovered() {
        // Open sky but for the row over the caster and the mob: 9 of the 49 columns.
        roof(0, true);
        cast();
        Host.tick(40);
        // Exactly zero means the mob took no damage at all from this cast.
        assertEquals(0f, rainDamage(mob(ModEntities.WIZARD.get(), 2)));
    }

    @Test
    void taggedBodiesAreHurtButNotPinned() {
        roof(6, true);
        cast();
        Host.tick(40);
        class_1309 conjured = mob(ModEntities.CONJURED.get(), 2);
        assertTrue(rainDamage(conjured) > 0);
        // A conjured body is hurt by the rain but is still free to move.
        assertFalse(pinned(conjured));
    }

    @Test
    void theWaveLiftsAndHurtsAMobInItsRing() {
        // No roof is laid, so only the wave can reach the mob.
        cast();
        class_1309 wizard = mob(ModEntities.WIZARD.get(), 2);
        float health = wizard.method_6032();
        // The second ring rises two intervals after the cast.
        Host.tick(2 * MoManaConfig.get().dripstone.waveRingIntervalTicks + 2);
        assertTrue(wizard.method_6032() < health);
        // The mob stood at y 64, so it must have been lifted by more than 0.3.
        assertTrue(wizard.method_23318() > 64.3);
    }
}
