/*
 * Checks, through ClientCastingManager, that a caster's pose appears once composition begins. It
 * also checks that a held spell is drawn underfoot in a render layer chosen from the pose seed,
 * and that release removes pose and layer and sends exactly one circle flash. The player works at
 * its own coordinates with ignite unlocked. Afterwards the test removes spell projectiles, locks
 * ignite, clears recall memory and restores mana and position.
 */
package dev.solbevan.mo_mana.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.casting.CastingPose;
import dev.solbevan.mo_mana.casting.ServerCastingManager;
import dev.solbevan.mo_mana.client.screen.MagicCircleRenderer;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.network.CastCircleFlashS2CPayload;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;

import host.ClientHost;
import host.Host;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientCastingPosesTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    private static long flashes(class_3222 player) {
        // Counts over a copy of the outbox, so the result is a snapshot taken at this call.
        return List.copyOf(Host.outbox(player)).stream().filter(CastCircleFlashS2CPayload.class::isInstance).count();
    }

    @Test
    void poseIsDrawnForItsCasterClearedWhenHiddenAndReleaseFlashes() {
        class_3222 player = Host.player();
        class_243 home = player.method_19538();
        player.method_5814(4100.5, 64, 100.5);
        ManaData mana = ManaManager.of(player);
        double before = mana.getCurrentMana();
        RuneKnowledgeManager.of(player).unlockRune(RuneDefinitions.IGNITE);
        Host.tick();

        // The pose exists and is active as soon as composition begins, before any rune is chosen.
        ClientCastingManager.beginComposition();
        assertTrue(ClientCastingPoses.all().get(player.method_5628()).stage().isActive());
        ClientCastingManager.selectRune(RuneDefinitions.IGNITE);
        ClientCastingManager.commitMana(40);
        ClientCastingManager.selectForm(SpellFormRegistry.get(MoMana.id("projectile")));
        // Rune, 40 mana and projectile form are chosen in the client's order; the tick lets the
        // server prepare the spell and send the held pose back.
        Host.tick();
        // A held spell sits underfoot, drawn even for one's own player in first person.
        CastingPose held = ClientCastingPoses.all().get(player.method_5628());
        assertTrue(held.underfoot());
        // The expected layer name is built from MagicCircleRenderer.pick of the pose seed; on
        // failure the supplier prints every layer seen.
        String circle = "entity_translucent_cull[" + MagicCircleRenderer.pick(held.seed()) + "]";
        assertTrue(ClientHost.layers().contains(circle), ClientHost.layers()::toString);

        long flashed = flashes(player);
        ClientCastingManager.releaseSpell();
        Host.tick();
        assertFalse(ClientCastingPoses.all().containsKey(player.method_5628()));
        assertFalse(ClientHost.layers().contains(circle));
        // Exactly one more flash than before release.
        assertEquals(flashed + 1, flashes(player));

        for (class_1297 entity : List.copyOf(Host.world().entityList())) {
            if (entity instanceof SpellProjectileEntity) entity.method_31472();
        }
        RuneKnowledgeManager.of(player).lockRune(RuneDefinitions.IGNITE);
        ServerCastingManager.recall(player).clear();
        mana.setCurrentMana(before);
        player.method_5814(home.field_1352, home.field_1351, home.field_1350);
        Host.tick();
    }
}
