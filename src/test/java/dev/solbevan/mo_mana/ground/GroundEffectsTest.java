/*
 * Tests ground fields laid by blasts aimed at the floor 10 blocks ahead of a player at (7100.5,
 * 64, 100.5), and how those fields combine with later spells. Waits use the config's pulse
 * intervals, so the tests follow any change to them. Some steps level the pitch to 0 so a blast
 * strikes the mob directly, then lower it again to DOWN to lay ground. Damage is measured as
 * health lost from 500.
 */
package dev.solbevan.mo_mana.ground;

import static dev.solbevan.mo_mana.SpellsArea.cast;
import static dev.solbevan.mo_mana.SpellsArea.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import host.Host;

import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Ground laid by blasts that the player at (7100.5, 64, 100.5) aims at the floor 10 blocks ahead, where a wizard stands. */
class GroundEffectsTest {
    private static final double X = 7100.5, Z = 100.5;
    /** Looking down this far from the eye, the player aims at the floor 10 blocks ahead. */
    private static final float DOWN = 9.2F;
    /**
     * The section is read once per test instance and shared by the tests' waits and expected
     * multipliers.
     */
    private final MoManaConfig.GroundEffects cfg = MoManaConfig.get().groundEffects;

    @BeforeEach
    void enter() {
        SpellsArea.enter(X, Z, DOWN);
    }

    @AfterEach
    void leave() {
        SpellsArea.leave();
    }

    private static float lost(WizardEntity mob) {
        // Loss is counted from 500, taken as the starting health of mobs from SpellsArea.mob.
        return 500F - mob.method_6032();
    }

    @Test
    void burningGroundSetsAlightWhoeverStandsOnItAndMobilizeFansIt() {
        // The ground is laid before the mob exists, and the mob is then spawned onto the burning
        // field.
        assertTrue(cast(RuneDefinitions.IGNITE, SpellForms.BLAST, ManipulationTier.I));
        WizardEntity mob = mob(X, Z + 10);
        Host.tick(cfg.burningPulseTicks);
        assertTrue(mob.method_20802() > 0);
        int fields = GroundEffects.fields(Host.world()).size();
        // A mobilize blast on burning ground must add exactly one field and post "Fanned flames!".
        assertTrue(cast(RuneDefinitions.MOBILIZE, SpellForms.BLAST, ManipulationTier.I));
        assertEquals(fields + 1, GroundEffects.fields(Host.world()).size());
        assertTrue(Host.messages().contains("Fanned flames!"));
    }

    @Test
    void wetGroundQuenchesFireAndConductsDestabilizeWhichChargesIt() {
        // With level aim the destabilize blast strikes the dry mob directly, which gives the
        // baseline damage.
        Host.player().method_36457(0F);
        WizardEntity dry = mob(X, Z + 10);
        assertTrue(cast(RuneDefinitions.DESTABILIZE, SpellForms.BLAST, ManipulationTier.I));
        float plain = lost(dry);
        SpellsArea.clear();

        Host.player().method_36457(DOWN);
        // Tier II liquefy lays wet ground. The block set at floor level on it must be gone after
        // one extinguish pulse.
        assertTrue(cast(RuneDefinitions.LIQUEFY, SpellForms.BLAST, ManipulationTier.II));
        class_2338 fire = class_2338.method_49637(X, 64, Z + 10);
        Host.world().method_8501(fire, class_2246.field_10036.method_9564());
        Host.tick(cfg.wetExtinguishPulseTicks);
        assertTrue(Host.world().method_8320(fire).method_26215());

        Host.player().method_36457(0F);
        WizardEntity wet = mob(X, Z + 10);
        assertTrue(cast(RuneDefinitions.DESTABILIZE, SpellForms.BLAST, ManipulationTier.I));
        // A mob on wet ground must take wetDestabilizeMultiplier times the baseline. For example,
        // a multiplier of 1.5 and a baseline of 4 give an expected loss of 6.
        assertEquals(cfg.wetDestabilizeMultiplier * plain, lost(wet), 1e-3);
        assertTrue(Host.messages().contains("Conduction!"));
        float struck = lost(wet);
        // After two destabilized pulses the ground has turned DESTABILIZED and the mob keeps
        // losing health.
        Host.tick(2 * cfg.destabilizedPulseTicks);
        assertEquals(GroundEffectType.DESTABILIZED, GroundEffects.under(wet));
        assertTrue(lost(wet) > struck);
    }

    @Test
    void aDownpourDousesAndABlizzardFreezesWhoeverStandsBeneath() {
        assertTrue(cast(RuneDefinitions.LIQUEFY, SpellForms.BLAST, ManipulationTier.III));
        WizardEntity soaked = mob(X, Z + 10);
        // The value is set to 200 before one pulse, which must bring it down to 0 or below.
        soaked.method_20803(200);
        pulse();
        assertTrue(soaked.method_20802() <= 0);
        SpellsArea.clear();

        Host.player().method_36457(DOWN);
        assertTrue(cast(RuneDefinitions.EXTRACT, SpellForms.BLAST, ManipulationTier.III));
        WizardEntity chilled = mob(X, Z + 10);
        // Each pulse adds 40 frozen ticks, up to the freezing limit plus 30.
        pulse();
        assertEquals(40, chilled.method_32312());
        // The value is pushed 100 past the limit, so the next pulse must leave it capped at the
        // limit plus 30.
        chilled.method_32317(chilled.method_32315() + 100);
        pulse();
        assertEquals(chilled.method_32315() + 30, chilled.method_32312());
    }

    /** Ticks through the next cloud pulse. */
    private void pulse() {
        // This ticks at least once and stops when the world time is a multiple of cloudPulseTicks,
        // so a call made on a pulse tick waits a whole interval. With an interval of 20 at time
        // 40, it ticks through 41 up to 60.
        do {
            Host.tick();
        } while (Host.world().method_8510() % cfg.cloudPulseTicks != 0);
    }
}
