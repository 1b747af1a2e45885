/*
 * Spawns a spell projectile, a conjured entity and a wizard in front of a player who wears a
 * tattoo, then switches to third person so the player's model is drawn too. Over two frames it
 * counts the render layers used. The counts show each glow and tattoo layer was drawn exactly
 * where expected, and a frame throws if any renderer leaves its matrix stack unbalanced. The
 * camera, entities, tattoo and player position are put back at the end.
 */
package dev.solbevan.mo_mana.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.casting.SpellComposition;
import dev.solbevan.mo_mana.client.ClientTattooGlow;
import dev.solbevan.mo_mana.entity.ConjuredEntity;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.item.TattooType;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import host.ClientHost;
import host.Host;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5498;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntityRenderersTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @Test
    void renderersAndTheTattooLayerRunEachFrameWithBalancedMatrices() {
        class_3222 player = Host.player();
        class_243 home = player.method_19538();
        player.method_5814(4150.5, 64, 150.5);
        SpellProjectileEntity bolt = new SpellProjectileEntity(ModEntities.SPELL_PROJECTILE.get(), Host.world());
        // The bolt is given an ignite projectile composition at tier II before it is spawned, so
        // its first frame already has a spell to draw. The trailing numbers are passed as they
        // stand.
        bolt.configure(new SpellComposition(RuneDefinitions.IGNITE, SpellFormRegistry.get(MoMana.id("projectile")), 40, ManipulationTier.II), 2, 1, 0, 100);
        ConjuredEntity conjured = new ConjuredEntity(ModEntities.CONJURED.get(), Host.world());
        WizardEntity wizard = new WizardEntity(ModEntities.WIZARD.get(), Host.world());
        List<class_1297> spawned = List.of(bolt, conjured, wizard);
        for (int i = 0; i < spawned.size(); i++) {
            // The three stand one block apart in x, from 4149.5 to 4151.5, six blocks in front of
            // the player in z.
            spawned.get(i).method_5814(4149.5 + i, 65, 156.5);
            Host.world().method_8649(spawned.get(i));
        }
        // Taking a tattoo marks the player for the client's glow, which the isMarked check
        // confirms once the ticks have passed.
        Tattoos.of(player).take(TattooType.WARDS);
        // Third person is needed for the player's own model, and so for its tattoo layer, to be
        // drawn at all.
        class_310.method_1551().field_1690.setPerspective(class_5498.THIRD_PERSON_BACK);
        // Each frame throws if a renderer leaves its matrix stack unbalanced.
        Host.tick(2);
        assertTrue(ClientTattooGlow.isMarked(player.method_5628()));
        // Each layer is recorded as its name with the texture in brackets, so counting exact
        // strings catches a layer drawn twice as well as a missing one.
        List<String> layers = ClientHost.layers();
        // The bolt's glow and the conjured facets.
        assertEquals(2, layers.stream().filter(layer -> layer.equals("entity_translucent_emissive[minecraft:textures/misc/white.png]")).count(), layers::toString);
        // The wizard's tattoo layer and the marked player's.
        assertEquals(2, layers.stream().filter(layer -> layer.endsWith("[mo_mana:textures/mob/tattoos.png]")).count(), layers::toString);

        // Undone in turn: first person again, the entities discarded, the tattoo cleared and the
        // player returned. The last tick lets the client catch up.
        class_310.method_1551().field_1690.setPerspective(class_5498.FIRST_PERSON);
        spawned.forEach(class_1297::method_31472);
        Tattoos.of(player).clear();
        player.method_5814(home.field_1352, home.field_1351, home.field_1350);
        Host.tick();
    }
}
