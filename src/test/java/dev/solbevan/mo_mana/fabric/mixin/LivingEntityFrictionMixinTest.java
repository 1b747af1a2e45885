package dev.solbevan.mo_mana.fabric.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.ground.GroundSynergy;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class LivingEntityFrictionMixinTest {
    private static final double X = 7150.5, Z = 100.5;

    /** Horizontal speed left after one step of travel with no input, on the floor 10 blocks ahead. */
    private static double slide(class_3222 player) {
        // Starts on the floor 10 blocks ahead, where the blast lands, grounded and moving 0.1
        // along x with no input. The x speed after one travel step then depends only on the
        // floor's slipperiness.
        player.method_5814(X, 64, Z + 10);
        player.method_24830(true);
        player.method_18800(0.1, 0, 0);
        player.method_6091(new class_243(0, 0, 0));
        return player.method_18798().field_1352;
    }

    @Test
    void frozenGroundMakesFootingSlipperyThroughTheWovenTravel() {
        // Looking down 9.2 degrees from the eye, the player aims at the floor 10 blocks ahead.
        class_3222 player = SpellsArea.enter(X, Z, 9.2F);
        try {
            // The speed on the default floor; on frozen ground the ratio should be
            // frozenSlipperiness / 0.6, e.g. 1.5 for a setting of 0.9.
            double plain = slide(player);
            // Back at the start so the cast hits the same floor that slide() measures.
            player.method_5814(X, 64, Z);
            assertTrue(SpellsArea.cast(RuneDefinitions.EXTRACT, SpellForms.BLAST, ManipulationTier.II));
            MoManaConfig.GroundEffects cfg = MoManaConfig.get().groundEffects;
            // The floor's slipperiness is the game's default 0.6; frozen ground replaces it outright.
            assertEquals(cfg.frozenSlipperiness / 0.6, slide(player) / plain, 1e-4);
            // Mobilize would slam a body off it the harder.
            assertEquals(cfg.frozenSlamMultiplier, GroundSynergy.multiplierUnder(player, ManaManipulations.MOBILIZE));
        } finally {
            // Runs in finally so a failed assertion still releases the area.
            SpellsArea.leave();
        }
    }
}
