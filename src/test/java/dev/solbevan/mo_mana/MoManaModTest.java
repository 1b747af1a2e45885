/*
 * Starts the test host and checks how many entries each registry filled by the start holds. Each
 * count must be changed whenever an entry is added to or removed from that registry.
 */
package dev.solbevan.mo_mana;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.manipulation.ManaManipulationRegistry;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.spell.SpellBehaviourRegistry;

import host.Host;

import org.junit.jupiter.api.Test;

class MoManaModTest {

    @Test
    void theStartRegistersEveryManipulationFormRuneAndSignatureRoute() {
        // The registries are read only after this call, which the test relies on to fill them.
        Host.start();
        assertEquals(7, ManaManipulationRegistry.all().size());
        assertEquals(4, SpellFormRegistry.all().size());
        assertEquals(7, RuneDefinitionRegistry.all().size());
        // This registry is counted through its size rather than a list of entries.
        assertEquals(11, SpellBehaviourRegistry.size());
    }
}
