/*
 * Enters the spells area with no other mod loaded and checks that each compatibility hook it
 * touches stays inert. Mana is not deferred, a cast spends the mod's own mana, foreign spell power
 * scales by exactly 1.0, and a freshly set-up wizard has nothing in the checked equipment slot.
 * The finally block discards every non-player entity in the test's box and then leaves the area.
 */
package dev.solbevan.mo_mana.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import host.Host;

import net.minecraft.class_1266;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

/** The config asks for every other mod by default; none is loaded in the host. */
class CompatTest {

    @Test
    void withTheOtherModsAbsentTheGatesStayOffAndTheModRunsOnItsOwn() {
        // The player enters at 9190.5, 190.5, inside the box from 9180 to 9200 that finally
        // sweeps.
        class_3222 player = SpellsArea.enter(9190.5, 190.5, 0F);
        try {
            assertFalse(ManaCompat.deferred());
            ManaData mana = ManaManager.of(player);
            assertTrue(SpellsArea.cast(RuneDefinitions.PROJECT, SpellForms.SUMMON, ManipulationTier.I));
            // Mana below its maximum after the cast shows the mod's own pool paid for it.
            assertTrue(mana.getCurrentMana() < mana.getMaxMana());
            assertEquals(1.0, ForeignSpellPower.scale(player, RuneDefinitions.IGNITE.manipulation()));
            WizardEntity wizard = ModEntities.WIZARD.get().method_5883(Host.world());
            wizard.method_5814(9195.5, 64, 195.5);
            // Setting the wizard up runs its spawn setup, after which the checked slot must still
            // be empty.
            wizard.method_5943(Host.world(), new class_1266(1.5F), class_3730.field_16465, null);
            assertTrue(wizard.method_6118(class_1304.field_6174).method_7960());
        } finally {
            // The box covers 9180 to 9200 in x and z over heights 0 to 320, which takes in the
            // player, the summon and the wizard. Players are excluded so the host player stays.
            Host.world().method_8333(null, new class_238(9180, 0, 180, 9200, 320, 200), e -> !(e instanceof class_3222))
                    .forEach(class_1297::method_31472);
            SpellsArea.leave();
        }
    }
}
