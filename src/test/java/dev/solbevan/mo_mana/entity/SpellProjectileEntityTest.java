/*
 * Casts projectile spells from the host player at conjured targets placed straight ahead and
 * checks what each hit did. It covers damage from a plain hit, pierce stopping after its count,
 * the annihilator's falloff with distance, the crackling lance striking beside its shaft, and the
 * skybreaker carrying its caster. Each test uses its own x lane. castFrom saves the player's place
 * and facing, and cleanUp restores them after discarding the targets and any projectile left in
 * the world.
 */
package dev.solbevan.mo_mana.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.casting.SpellComposition;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.spell.SpellBehaviourRegistry;
import dev.solbevan.mo_mana.spell.SpellMagnitude;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpellProjectileEntityTest {

    /**
     * Targets get a large pool so no hit kills them and lost health measures damage directly. The
     * falloff test needs both targets alive to compare them.
     */
    private static final double HEALTH = 500.0;
    /**
     * These are set by castFrom and read by cleanUp, so every test must call castFrom before
     * cleanUp runs.
     */
    private final List<class_1297> spawned = new ArrayList<>();
    private class_243 home;
    private float yaw, pitch;

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @AfterEach
    void cleanUp() {
        spawned.forEach(class_1297::method_31472);
        Host.world().entityList().stream().filter(e -> e instanceof SpellProjectileEntity).forEach(class_1297::method_31472);
        class_3222 player = Host.player();
        player.method_5808(home.field_1352, home.field_1351, home.field_1350, yaw, pitch);
        // Velocity and fall distance are zeroed so that a carried player neither keeps moving nor
        // takes a fall in the next test.
        player.method_18800(0.0, 0.0, 0.0);
        player.field_6017 = 0.0F;
        // The Skybreaker spares its rider's landing.
        player.method_60984(false);
    }

    /** The player stands at x, facing +z, and casts a projectile spell of the rune and tier. */
    private SpellContext castFrom(double x, RuneDefinition rune, ManipulationTier tier) {
        class_3222 player = Host.player();
        home = player.method_19538();
        yaw = player.method_36454();
        pitch = player.method_36455();
        // Yaw 0 and pitch 0 face the player along +z at y 64, on the line z 10.5 where the targets
        // stand.
        player.method_5808(x, 64.0, 10.5, 0.0F, 0.0F);
        class_243 eye = player.method_33571();
        class_243 aim = player.method_5828(1.0F);
        // The target point is 30 blocks along the aim from the eye. The remaining numbers are
        // passed as they stand.
        return new SpellContext(Host.world(), player, new SpellComposition(rune, SpellForms.PROJECTILE, 50.0, tier),
                eye, aim, eye.method_1019(aim.method_1021(30.0)), null, 100.0, 50.0,
                SpellMagnitude.of(player, rune.manipulation(), tier), Host.world().method_8510());
    }

    /** A hovering conjured minion with its middle at eye height, {@code ahead} blocks in front of the eye. */
    private ConjuredEntity mob(double x, double ahead) {
        ConjuredEntity mob = new ConjuredEntity(ModEntities.CONJURED.get(), Host.world());
        // The maximum is raised first, because health set above the current maximum would be
        // capped.
        mob.method_5996(class_5134.field_23716).method_6192(HEALTH);
        mob.method_6033((float) HEALTH);
        // The feet go 0.35 below eye height, in the caster's lane.
        mob.method_5814(x, Host.player().method_33571().field_1351 - 0.35, 10.5 + ahead);
        Host.world().method_8649(mob);
        spawned.add(mob);
        return mob;
    }

    private static double lost(ConjuredEntity mob) {
        return HEALTH - mob.method_6032();
    }

    @Test
    void projectileCastAtAMobInFrontHitsIt() {
        SpellContext context = castFrom(1010.5, RuneDefinitions.PROJECT, ManipulationTier.I);
        ConjuredEntity mob = mob(1010.5, 6.0);
        assertTrue(SpellForms.PROJECTILE.cast(context));
        Host.tick(20);
        assertTrue(lost(mob) > 0.0);
    }

    @Test
    void pierceStopsAtTheEntityAfterItsCount() {
        // Extract at tier II pierces one: the first two mobs are struck, the third is not.
        SpellContext context = castFrom(1030.5, RuneDefinitions.EXTRACT, ManipulationTier.II);
        // The targets stand 4, 9 and 14 blocks ahead, five blocks apart.
        ConjuredEntity first = mob(1030.5, 4.0), second = mob(1030.5, 9.0), third = mob(1030.5, 14.0);
        SpellForms.PROJECTILE.cast(context);
        Host.tick(30);
        assertTrue(lost(first) > 0.0 && lost(second) > 0.0);
        assertEquals(0.0, lost(third));
    }

    @Test
    void annihilatorFallsOffPastItsStartDistance() {
        SpellContext context = castFrom(1050.5, RuneDefinitions.PROJECT, ManipulationTier.III);
        ConjuredEntity near = mob(1050.5, 4.0), far = mob(1050.5, 60.0);
        assertTrue(SpellBehaviourRegistry.tryCast(context));
        Host.tick();
        MoManaConfig.Scaling cfg = MoManaConfig.get().scaling;
        // The beam starts 0.12 ahead of the eye and meets the far mob's grown box 0.65 before its middle.
        double reached = 60.0 - 0.65 - 0.12;
        double share = 1.0 - (1.0 - cfg.annihilatorFalloffMinShare)
                * (reached - cfg.annihilatorFalloffStartBlocks) / (96.0 - cfg.annihilatorFalloffStartBlocks);
        // The near target at 4 blocks is taken to be inside the start distance and so to take full
        // damage. The ratio is then the far target's share, within 0.01.
        assertEquals(share, lost(far) / lost(near), 0.01);
    }

    @Test
    void cracklingLanceStrikesAMobBesideItsShaft() {
        SpellContext context = castFrom(1070.5, RuneDefinitions.DESTABILIZE, ManipulationTier.III);
        // The target is one block to the side at x 1071.5 and 10 blocks ahead, off the aim line,
        // so only a strike beside the shaft can reach it.
        ConjuredEntity beside = mob(1071.5, 10.0);
        assertTrue(SpellBehaviourRegistry.tryCast(context));
        Host.tick();
        assertTrue(lost(beside) > 0.0);
    }

    @Test
    void skybreakerCarriesItsCaster() {
        SpellContext context = castFrom(1090.5, RuneDefinitions.MOBILIZE, ManipulationTier.III);
        assertTrue(SpellBehaviourRegistry.tryCast(context));
        // The first projectile found is the bolt just cast, because cleanUp discards every
        // projectile after each test.
        SpellProjectileEntity bolt = (SpellProjectileEntity) Host.world().entityList().stream()
                .filter(e -> e instanceof SpellProjectileEntity).findFirst().orElseThrow();
        Host.tick(6);
        // The caster follows a tick behind, at the bolt's speed.
        double step = bolt.method_18798().method_1033();
        // After six ticks the player must be past 10.5 plus four bolt steps. With a step of 2,
        // that is beyond 18.5.
        assertTrue(Host.player().method_23321() > 10.5 + 4 * step);
        // The expected z is the bolt's minus one step for the tick of lag, then minus 0.8 more,
        // within 0.3.
        assertEquals(bolt.method_23321() - 0.8 - step, Host.player().method_23321(), 0.3);
    }
}
