/*
 * Checks mana and afflictions on a wizard mob. The mob's mana and afflictions are written to NBT
 * and read into a new mob, and the reloaded mob is written out again to check the affliction
 * fields. It also checks a marked mob landing: a slow drop leaves it unharmed, and a fast fall
 * deals slam damage that kills it. Wizards are built against the host world and are only spawned
 * into it where the test needs ticks.
 */
package dev.solbevan.mo_mana.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.effect.MomentumSlams;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;

import host.Host;

import net.minecraft.class_2487;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LivingEntityMixinTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    /**
     * Builds the mob without adding it to the world; the save test never spawns it.
     */
    private static WizardEntity wizard() {
        return new WizardEntity(ModEntities.WIZARD.get(), Host.world());
    }

    @Test
    void manaAndAfflictionsSurviveSaveAndLoad() {
        WizardEntity wizard = wizard();
        ManaData mana = ManaManager.of(wizard);
        mana.tick(false);
        // Spending leaves a value the fresh mob reading the save must match.
        mana.spend(7.5);
        // 120 ticks at severity 2, read back below under the Liquefy id.
        ManaAfflictions.apply(wizard, ManaManipulations.LIQUEFY.id(), 120, 2);
        class_2487 saved = new class_2487();
        wizard.method_5652(saved);

        WizardEntity loaded = wizard();
        loaded.method_5749(saved);
        assertEquals(mana.getCurrentMana(), ManaManager.of(loaded).getCurrentMana(), 1e-9);
        // The loaded mob is written again, so the checks see what survived the round trip.
        class_2487 again = new class_2487();
        loaded.method_5652(again);
        // Afflictions are nested under one compound, keyed by the manipulation id.
        class_2487 liquefy = again.method_10562("MoManaAfflictions").method_10562("mo_mana:liquefy");
        assertEquals(120, liquefy.method_10550("Ticks"));
        assertEquals(2, liquefy.method_10550("Severity"));
    }

    @Test
    void markedLandingSlamsButAHopDoesNot() {
        WizardEntity wizard = wizard();
        // Beside the player: a hostile mob far from every player despawns.
        double x = Host.player().method_23317() + 3, z = Host.player().method_23321();
        wizard.method_5814(x, 64.05, z);
        // Spawned so the ticks below run its movement and landing.
        Host.world().method_8649(wizard);
        // Health is set to 2.5 so the expected 2.7 slam damage below is lethal.
        wizard.method_6033(2.5f);
        // Marked for 40 with the player as the source, before any landing happens.
        MomentumSlams.mark(wizard, 40, Host.player());

        // Below the minimum slam speed: no damage, and the mark stays.
        wizard.method_18800(0, -0.1, 0);
        Host.tick();
        assertTrue(wizard.method_5805());

        // 1.5 down: (1.5 - 0.6) * 3 = 2.7 damage, more than the 2.5 health left.
        wizard.method_5814(x, 64.2, z);
        wizard.method_18800(0, -1.5, 0);
        Host.tick();
        assertFalse(wizard.method_5805());
    }
}
