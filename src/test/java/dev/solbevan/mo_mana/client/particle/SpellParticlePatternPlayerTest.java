/*
 * Checks the client side of spell visuals. A particle-pattern payload must play its steps over
 * successive ticks rather than all at once. A ground field made on the server must reach the
 * client world's field list and draw with its translucent layer. Both tests use far-off
 * coordinates and remove what they add, so the shared game is left as it was.
 */
package dev.solbevan.mo_mana.client.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.ground.GroundEffectSpawner;
import dev.solbevan.mo_mana.ground.GroundEffectType;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.ground.GroundField;
import dev.solbevan.mo_mana.network.SpellParticlePatternS2CPayload;

import host.ClientHost;
import host.Host;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpellParticlePatternPlayerTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @Test
    void patternPlaysStepByStepOverItsTicks() {
        // A tier III nova lays rings at steps 0, 2 and 4.
        NetworkManager.sendToPlayer(Host.player(), new SpellParticlePatternS2CPayload(MoMana.id("ignite"), MoMana.id("nova"),
                (byte) 2, new class_243(4120.5, 65, 120.5), new class_243(0, 1, 0), 3f, 2f, 42L));
        // Slot 0 holds the count before any tick and slot i the count after tick i, so seven slots
        // cover the last ring and two quiet ticks after it.
        int[] seen = new int[7];
        seen[0] = Host.clientWorld().particles;
        for (int tick = 1; tick < seen.length; tick++) {
            Host.tick();
            seen[tick] = Host.clientWorld().particles;
        }
        // Arriving mid-tick, steps 0 and 1 play on the next tick, then one step a tick.
        assertTrue(seen[1] > seen[0]);
        assertTrue(seen[2] > seen[1]);
        assertTrue(seen[4] > seen[3]);
        // Tick 1 plays steps 0 and 1, tick 2 plays step 2, tick 3 plays step 3 and tick 4 plays
        // step 4, so rings land on ticks 1, 2 and 4. Equal counts at ticks 4 and 6 show that
        // nothing follows step 4.
        assertEquals(seen[4], seen[6]);
    }

    @Test
    void groundFieldPayloadReachesTheGroundVisuals() {
        class_3222 player = Host.player();
        class_243 home = player.method_19538();
        // The player stands ten blocks short of the field's centre in z, at 120.5 against 130.5,
        // while the field is made and drawn.
        player.method_5814(4130.5, 64, 120.5);
        // This list belongs to the client world, and it must grow by one right after the
        // server-side call, before any tick passes.
        List<GroundField> fields = GroundEffects.fields(Host.clientWorld());
        int before = fields.size();
        GroundEffectSpawner.ground(Host.world(), new class_243(4130.5, 64, 130.5), 2, 200, GroundEffectType.WET);
        assertEquals(before + 1, fields.size());
        // Three ticks let the field be drawn, so its layer shows up among the recorded layers.
        Host.tick(3);
        assertTrue(ClientHost.layers().contains("entity_translucent_cull[minecraft:textures/misc/white.png]"), ClientHost.layers()::toString);
        // The field was just added, so it is the last entry of each world's list. It is removed
        // under that list's own lock, so it does not outlive the test.
        for (class_1937 world : new class_1937[] {Host.world(), Host.clientWorld()}) {
            List<GroundField> list = GroundEffects.fields(world);
            synchronized (list) {
                list.remove(list.size() - 1);
            }
        }
        player.method_5814(home.field_1352, home.field_1351, home.field_1350);
        Host.tick();
    }
}
