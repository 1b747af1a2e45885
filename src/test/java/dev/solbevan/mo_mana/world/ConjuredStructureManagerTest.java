/*
 * Builds a two-block conjured structure over stone and the air above it, then ticks the world to
 * check that decay particles start only inside the warning window before expiry, and that both
 * blocks then return to the states they replaced. The test area is left in finally.
 */
package dev.solbevan.mo_mana.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import host.Host;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class ConjuredStructureManagerTest {

    @Test
    void aStructureWarnsBeforeItExpiresThenCrumblesBackToWhatItDisplaced() {
        SpellsArea.enter(7150.5, 150.5, 0F);
        try {
            class_3218 world = Host.world();
            class_2338 floor = new class_2338(7152, 63, 152), above = floor.method_10084();
            // Captured before placing, so the restored states can be compared once the structure
            // crumbles.
            class_2680 stone = world.method_8320(floor), air = world.method_8320(above);
            class_2680 conjured = ManaManipulations.CONDENSE.structureBlock(ManipulationTier.III, 1.0);
            int warning = MoManaConfig.get().conjuration.structureDecayWarningTicks;
            ConjuredStructureManager manager = ConjuredStructureManager.get(world);
            // With a lifetime of warning + 40 ticks, the checks below fall at tick 39 (before the
            // warning window), tick 39 + warning (one tick before expiry, block still conjured)
            // and tick 41 + warning (after expiry).
            ConjuredStructureManager.Structure structure = manager.newStructure(world, Host.player().method_5667(),
                    ManaManipulations.CONDENSE.id(), warning + 40);
            // The && skips placing the upper block when the floor placement fails.
            assertTrue(manager.place(world, structure, floor, conjured) && manager.place(world, structure, above, conjured));
            manager.commit(world, structure);

            Host.tick(20);
            // Baseline particle count; any particles the next 19 ticks add would mean the warning
            // started early.
            int particles = Host.clientWorld().particles;
            Host.tick(19);
            assertEquals(particles, Host.clientWorld().particles);
            Host.tick(warning);
            assertTrue(Host.clientWorld().particles > particles);
            assertEquals(conjured, world.method_8320(floor));
            Host.tick(2);
            assertEquals(stone, world.method_8320(floor));
            assertEquals(air, world.method_8320(above));
        } finally {
            SpellsArea.leave();
        }
    }
}
