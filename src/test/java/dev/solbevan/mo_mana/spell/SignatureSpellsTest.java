/*
 * Checks that particular rune, form and tier combinations cast their own signature spell instead
 * of the plain form, judged by projectiles, motion, health or ground effects after each cast. Each
 * test runs inside a SpellsArea session that is entered before it and left after it. Within a test
 * the routes run back to back, and route() undoes what the previous route left before it spawns a
 * new wizard and casts, so each assertion sees only its own spell.
 */
package dev.solbevan.mo_mana.spell;

import static dev.solbevan.mo_mana.SpellsArea.cast;
import static dev.solbevan.mo_mana.SpellsArea.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.ground.GroundEffectType;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import host.Host;

import java.util.List;

import net.minecraft.class_238;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each signature route cast by the player at (7050.5, 64, 10.5), facing +z, at a wizard 5 blocks ahead. */
class SignatureSpellsTest {
    /**
     * The player's start; the target wizard stands at Z + 5, inside the x 7000 to 7200, z 0 to 200
     * box that bolts() searches.
     */
    private static final double X = 7050.5, Z = 10.5;

    @BeforeEach
    void enter() {
        SpellsArea.enter(X, Z, 0F);
    }

    @AfterEach
    void leave() {
        // Cleared here as well as in route(), so a frost rush from a test's last route does not
        // outlast the session.
        FrostRush.clear(Host.world());
        SpellsArea.leave();
    }

    /** Clears what the last route left, then casts this one with a full pool at a fresh wizard. */
    private static WizardEntity route(RuneDefinition rune, SpellForm form, ManipulationTier tier) {
        SpellsArea.clear();
        FrostRush.clear(Host.world());
        // The frost rush and skybreaker routes move the player, so position and motion are reset;
        // otherwise later checks on the player's motion or the ground under them would see the
        // earlier spell.
        Host.player().method_5808(X, 64, Z, 0F, 0F);
        Host.player().method_18800(0, 0, 0);
        // Refilled to the maximum each time, so no route depends on mana that earlier routes
        // spent.
        ManaManager.of(Host.player()).setCurrentMana(ManaManager.of(Host.player()).getMaxMana());
        WizardEntity target = mob(X, Z + 5);
        assertTrue(cast(rune, form, tier));
        return target;
    }

    private static List<SpellProjectileEntity> bolts() {
        return Host.world().method_8333(null, new class_238(7000, 0, 0, 7200, 320, 200),
                e -> e instanceof SpellProjectileEntity).stream().map(SpellProjectileEntity.class::cast).toList();
    }

    @Test
    void projectileRoutesLaunchTheirOwnSpell() {
        class_3222 player = Host.player();
        route(RuneDefinitions.PROJECT, SpellForms.PROJECTILE, ManipulationTier.I);
        assertTrue(bolts().size() >= 2); // a volley of magic missiles
        route(RuneDefinitions.PROJECT, SpellForms.PROJECTILE, ManipulationTier.II);
        // Expected speed comes from the same magnitude and scaling calls the cast uses; if it came
        // to 2.0, the lance's velocity length must be 3.0 within 1e-6.
        double speed = SpellScaling.projectileSpeed(SpellMagnitude.of(player,
                RuneDefinitions.PROJECT.manipulation(), ManipulationTier.II).force());
        assertEquals(1.5 * speed, bolts().get(0).method_18798().method_1033(), 1e-6); // the lance
        route(RuneDefinitions.PROJECT, SpellForms.PROJECTILE, ManipulationTier.III);
        assertTrue(bolts().get(0).isAnnihilator());
        route(RuneDefinitions.DESTABILIZE, SpellForms.PROJECTILE, ManipulationTier.III);
        assertTrue(bolts().get(0).isCracklingLance());
        route(RuneDefinitions.LIQUEFY, SpellForms.PROJECTILE, ManipulationTier.III);
        assertTrue(bolts().get(0).isWave());
        route(RuneDefinitions.EXTRACT, SpellForms.PROJECTILE, ManipulationTier.III);
        // Frost rush launches no bolt; instead the player must move along +z faster than 0.5, and
        // the ground under them must turn FROZEN.
        assertTrue(bolts().isEmpty() && player.method_18798().field_1350 > 0.5); // frost rush
        assertEquals(GroundEffectType.FROZEN, GroundEffects.under(player));
        route(RuneDefinitions.MOBILIZE, SpellForms.PROJECTILE, ManipulationTier.III);
        Host.tick();
        assertTrue(player.method_18798().field_1350 > 0.5); // the skybreaker carries its caster
        WizardEntity struck = route(RuneDefinitions.IGNITE, SpellForms.PROJECTILE, ManipulationTier.III);
        // Eight ticks let the comet reach the wizard and explode; the wizard must end more than
        // 0.1 past Z + 5, where it was spawned.
        Host.tick(8);
        assertTrue(struck.method_23321() > Z + 5.1); // the comet's explosion throws it
    }

    @Test
    void areaRoutesCastTheirOwnSpell() {
        WizardEntity target = route(RuneDefinitions.IGNITE, SpellForms.BLAST, ManipulationTier.III);
        // Health still at 500 means nothing has hit yet, and the first bolt sitting above y 80 is
        // the meteor.
        assertEquals(500F, target.method_6032()); // the meteor is still falling
        assertTrue(bolts().get(0).method_23318() > 80);
        target = route(RuneDefinitions.PROJECT, SpellForms.BLAST, ManipulationTier.III);
        assertTrue(target.method_18798().field_1350 > 0.3); // mana rupture's explosion
        target = route(RuneDefinitions.CONDENSE, SpellForms.BLAST, ManipulationTier.III);
        assertTrue(target.method_18798().field_1350 < -0.3); // compression pulls toward the point struck
        target = route(RuneDefinitions.DESTABILIZE, SpellForms.BLAST, ManipulationTier.II);
        assertEquals(500F, target.method_6032()); // thunderstrike's arcs, without the plain blast
        route(RuneDefinitions.IGNITE, SpellForms.NOVA, ManipulationTier.III);
        // No ground effect at tier III shows hellburst replaced the nova; the tier II cast below
        // still leaves BURNING.
        assertNull(GroundEffects.under(Host.player())); // hellburst, without the scorching nova
        route(RuneDefinitions.IGNITE, SpellForms.NOVA, ManipulationTier.II);
        assertEquals(GroundEffectType.BURNING, GroundEffects.under(Host.player())); // below its tier
    }
}
