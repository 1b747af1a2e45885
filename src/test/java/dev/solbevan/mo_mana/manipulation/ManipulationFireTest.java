/*
 * Checks fire from casts made in the spells area. Casting cold or water runes as a blast puts out
 * a burning mob. When a cast runs into debt, the forced catastrophe cuts the caster's own burning
 * time. Each test enters the area at the fixed spot and leaves it after.
 */
package dev.solbevan.mo_mana.manipulation;

import static dev.solbevan.mo_mana.SpellsArea.cast;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import host.Host;

import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Fire put out and set by the casts of the player at (7180.5, 64, 10.5), facing +z. */
class ManipulationFireTest {
    /**
     * The player's spot from the class comment; mobs are placed relative to it.
     */
    private static final double X = 7180.5, Z = 10.5;

    @BeforeEach
    void enter() {
        SpellsArea.enter(X, Z, 0F);
    }

    @AfterEach
    void leave() {
        SpellsArea.leave();
    }

    @Test
    void coldAndWaterPutOutABurningTarget() {
        for (RuneDefinition rune : List.of(RuneDefinitions.EXTRACT, RuneDefinitions.LIQUEFY)) {
            // Five blocks along +z, straight ahead of the player, so the blast reaches it.
            WizardEntity burning = SpellsArea.mob(X, Z + 5);
            // 200 ticks of fire, which the cast must bring to zero or below.
            burning.method_20803(200);
            assertTrue(cast(rune, SpellForms.BLAST, ManipulationTier.I));
            assertTrue(burning.method_20802() <= 0, rune.id().toString());
            // Removes the mob so the next rune meets a fresh target.
            SpellsArea.clear();
        }
    }

    @Test
    void scaldingSetsTheCastersFireOutright() {
        MoManaConfig.Catastrophe cfg = MoManaConfig.get().catastrophe;
        // Both values are saved and restored in finally, since the config is shared with other
        // tests.
        double scale = cfg.curveScale, most = cfg.maxChance;
        // Any debt past the floor now ends in a catastrophe; at 10 in debt only the minor one, Scalding.
        cfg.curveScale = 1e-6;
        cfg.maxChance = 1.0;
        try {
            class_3222 player = Host.player();
            // At zero mana the Ignite nova costs into debt, which the settings above make certain
            // to end in a catastrophe.
            ManaManager.of(player).setCurrentMana(0);
            player.method_20803(1000);
            assertTrue(cast(RuneDefinitions.IGNITE, SpellForms.NOVA, ManipulationTier.I));
            // The fire time set to 1000 just above must end under 100.
            assertTrue(player.method_20802() < 100);
        } finally {
            cfg.curveScale = scale;
            cfg.maxChance = most;
        }
    }
}
