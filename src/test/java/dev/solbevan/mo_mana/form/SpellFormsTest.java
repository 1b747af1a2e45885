/*
 * Tests each spell form (blast, nova, projectile and summon) by casting from a player at (7010.5,
 * 64, 10.5) at wizards made by SpellsArea.mob, with two runes per form. Between the two halves of
 * a test, SpellsArea.clear empties the area so that the second rune meets a fresh mob. Effects are
 * checked through health below 500, values read off the mob, and GroundEffects.under for the
 * ground laid beneath it.
 */
package dev.solbevan.mo_mana.form;

import static dev.solbevan.mo_mana.SpellsArea.cast;
import static dev.solbevan.mo_mana.SpellsArea.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.entity.ConjuredEntity;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.ground.GroundEffectType;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import host.Host;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_238;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each form cast by the player at (7010.5, 64, 10.5), facing +z, with two manipulations. */
class SpellFormsTest {
    private static final double X = 7010.5, Z = 10.5;

    @BeforeEach
    void enter() {
        SpellsArea.enter(X, Z, 0F);
    }

    @AfterEach
    void leave() {
        SpellsArea.leave();
    }

    @Test
    void blastLandsOnTheTargetAndItsGround() {
        // The wizard stands 5 blocks along the facing axis. The blast's damage is checked with no
        // tick, but the ground under it only after 3 ticks.
        WizardEntity burnt = mob(X, Z + 5);
        assertTrue(cast(RuneDefinitions.IGNITE, SpellForms.BLAST, ManipulationTier.II));
        assertTrue(burnt.method_6032() < 500F && burnt.method_20802() > 0);
        Host.tick(3);
        assertEquals(GroundEffectType.BURNING, GroundEffects.under(burnt));
        SpellsArea.clear();
        WizardEntity thrown = mob(X, Z + 5);
        assertTrue(cast(RuneDefinitions.LIQUEFY, SpellForms.BLAST, ManipulationTier.I));
        // The liquefy push is read straight after the cast, before any tick runs.
        assertTrue(thrown.method_18798().field_1350 > 0.3);
    }

    @Test
    void novaStrikesAllAroundButSparesItsCaster() {
        // The wizard stands 2 blocks away, inside the nova. The player's own method_32312 must
        // stay 0, which is how the test shows the caster is spared.
        WizardEntity chilled = mob(X, Z + 2);
        assertTrue(cast(RuneDefinitions.EXTRACT, SpellForms.NOVA, ManipulationTier.II));
        Host.tick(5);
        assertTrue(chilled.method_32312() > 0);
        assertEquals(GroundEffectType.FROZEN, GroundEffects.under(chilled));
        assertEquals(0, Host.player().method_32312());
        SpellsArea.clear();
        WizardEntity thrown = mob(X, Z + 2);
        assertTrue(cast(RuneDefinitions.MOBILIZE, SpellForms.NOVA, ManipulationTier.I));
        assertTrue(thrown.method_18798().field_1350 > 0.3);
    }

    @Test
    void projectileLandsOnTheMobItHits() {
        WizardEntity burnt = mob(X, Z + 6);
        assertTrue(cast(RuneDefinitions.IGNITE, SpellForms.PROJECTILE, ManipulationTier.I));
        // Eight ticks give the projectile time to cover the 6 blocks and strike.
        Host.tick(8);
        assertTrue(burnt.method_6032() < 500F && burnt.method_20802() > 0);
        assertEquals(GroundEffectType.BURNING, GroundEffects.under(burnt));
        SpellsArea.clear();
        WizardEntity chilled = mob(X, Z + 6);
        assertTrue(cast(RuneDefinitions.EXTRACT, SpellForms.PROJECTILE, ManipulationTier.I));
        Host.tick(8);
        assertTrue(chilled.method_6032() < 500F && chilled.method_32312() > 0);
    }

    @Test
    void summonsServeTheCasterWithTheirManipulation() {
        assertTrue(summonedNextTo(RuneDefinitions.IGNITE).method_20802() > 0);
        SpellsArea.clear();
        assertTrue(summonedNextTo(RuneDefinitions.EXTRACT).method_32312() > 0);
    }

    /** A wizard after 30 ticks beside the tier II summons of this rune, which serve the player. */
    private static WizardEntity summonedNextTo(RuneDefinition rune) {
        WizardEntity mob = mob(X, Z + 2);
        assertTrue(cast(rune, SpellForms.SUMMON, ManipulationTier.II));
        // Summons are looked up straight after the cast, in a box 16 blocks across and 60 to 70
        // high centred on the player.
        List<class_1297> minions = Host.world().method_8333(null, new class_238(X - 8, 60, Z - 8, X + 8, 70, Z + 8),
                e -> e instanceof ConjuredEntity);
        assertFalse(minions.isEmpty());
        // After 30 ticks, every summon found must belong to the player and carry the rune's
        // manipulation.
        Host.tick(30);
        for (class_1297 minion : minions) {
            assertTrue(((ConjuredEntity) minion).isSummonerUuid(Host.player().method_5667()));
            assertEquals(rune.manipulation(), ((ConjuredEntity) minion).manipulation());
        }
        return mob;
    }
}
