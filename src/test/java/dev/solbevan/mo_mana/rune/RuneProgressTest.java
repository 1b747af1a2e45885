/*
 * Tests how players learn and bind runes. New players start with configured runes, advancements
 * teach runes now or on the next join, and binding toggles with its effect on tattoo places. Rune
 * knowledge and tattoos are saved before each test and restored after it. Results are read from
 * the last knowledge payload sent to a player and from the chat messages the server adds.
 */
package dev.solbevan.mo_mana.rune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.item.TattooType;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.network.BindRuneC2SPayload;
import dev.solbevan.mo_mana.network.RuneKnowledgeS2CPayload;

import host.Host;

import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RuneProgressTest {
    /**
     * Rune knowledge and tattoos are both written into this one compound before each test and read
     * back from it afterwards.
     */
    private final class_2487 saved = new class_2487();

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @BeforeEach
    void save() {
        RuneKnowledgeManager.of(Host.player()).writeNbt(saved);
        Tattoos.of(Host.player()).writeNbt(saved);
    }

    @AfterEach
    void restore() {
        RuneKnowledgeManager.of(Host.player()).readNbt(saved);
        Tattoos.of(Host.player()).readNbt(saved);
        // Lets the restored knowledge and tattoos be processed before the next test starts.
        Host.tick();
    }

    private static class_8779 mineStone() {
        // The advancement whose get_stone criterion the tests grant and then revoke again.
        return Host.server().method_3851().method_12896(class_2960.method_60656("story/mine_stone"));
    }

    private static RuneKnowledgeS2CPayload lastSync(class_3222 player) {
        // Keeps only rune knowledge payloads and returns the newest; if none was sent, the get at
        // index -1 throws.
        List<?> sent = Host.outbox(player).stream().filter(p -> p instanceof RuneKnowledgeS2CPayload).toList();
        return (RuneKnowledgeS2CPayload) sent.get(sent.size() - 1);
    }

    @Test
    void aNewPlayerStartsWithTheConfiguredRunes() {
        MoManaConfig.Progression cfg = MoManaConfig.get().progression;
        List<String> before = cfg.startingRunes;
        // Only names that match a rune are kept: fire gives Ignite and condense gives Condense,
        // while nonsense is dropped.
        cfg.startingRunes = List.of("fire", "condense", "nonsense");
        class_3222 novice = Host.joinPlayer("Novice");
        try {
            // The tick lets the joining player's knowledge sync go out before it is read.
            Host.tick();
            assertEquals(List.of(RuneDefinitions.IGNITE.id(), RuneDefinitions.CONDENSE.id()), lastSync(novice).known());
        } finally {
            cfg.startingRunes = before;
            PlayerEvent.PLAYER_QUIT.invoker().quit(novice);
            Host.server().method_3760().remove(novice);
        }
    }

    @Test
    void completingAMappedAdvancementTeachesItsRune() {
        class_3222 player = Host.player();
        // Locked first, so that granting the criterion has something to teach.
        RuneKnowledgeManager.of(player).lockRune(RuneDefinitions.CONDENSE);
        int told = Host.messages().size();
        try {
            player.method_14236().method_12878(mineStone(), "get_stone");
            assertTrue(RuneKnowledgeManager.knows(player, RuneDefinitions.CONDENSE));
            assertTrue(lastSync(player).known().contains(RuneDefinitions.CONDENSE.id()));
            // The first message added after the grant is the one announcing the new rune.
            assertEquals("Learned the Condense rune.", Host.messages().get(told));
        } finally {
            // Revoked so later tests can grant the advancement again.
            player.method_14236().method_12883(mineStone(), "get_stone");
        }
    }

    @Test
    void anAdvancementEarnedWhileLearningWasOffTeachesOnTheNextJoin() {
        MoManaConfig.Progression cfg = MoManaConfig.get().progression;
        RuneKnowledgeManager.of(Host.player()).lockRune(RuneDefinitions.CONDENSE);
        // With learning off, granting the advancement does not teach the rune; switching learning
        // back on then makes the relog teach it.
        cfg.unlockRunesFromAdvancements = false;
        try {
            Host.player().method_14236().method_12878(mineStone(), "get_stone");
            assertFalse(RuneKnowledgeManager.knows(Host.player(), RuneDefinitions.CONDENSE));
            cfg.unlockRunesFromAdvancements = true;
            assertTrue(RuneKnowledgeManager.knows(Host.relog(Host.player()), RuneDefinitions.CONDENSE));
        } finally {
            cfg.unlockRunesFromAdvancements = true;
            Host.player().method_14236().method_12883(mineStone(), "get_stone");
        }
    }

    @Test
    void bindingTogglesTheRuneAndItsTattooPlaces() {
        RuneKnowledge knowledge = RuneKnowledgeManager.of(Host.player());
        // Every rune known, since binding is refused otherwise (see the next test).
        knowledge.unlockAll();
        int places = Tattoos.of(Host.player()).capacity();
        // The first request binds Ignite and raises capacity by capacityPerBoundRune; the same
        // request sent again unbinds it and returns capacity to the starting count.
        NetworkManager.sendToServer(new BindRuneC2SPayload(RuneDefinitions.IGNITE.id()));
        assertTrue(knowledge.isBound(RuneDefinitions.IGNITE));
        assertEquals(List.of(RuneDefinitions.IGNITE.id()), lastSync(Host.player()).bound());
        assertEquals(places + MoManaConfig.get().tattoos.capacityPerBoundRune, Tattoos.of(Host.player()).capacity());
        NetworkManager.sendToServer(new BindRuneC2SPayload(RuneDefinitions.IGNITE.id()));
        assertFalse(knowledge.isBound(RuneDefinitions.IGNITE));
        assertEquals(places, Tattoos.of(Host.player()).capacity());
    }

    @Test
    void bindingIsLockedUntilAllAreKnownNeedsRoomToUnbindAndKeepsOneUsable() {
        RuneKnowledge knowledge = RuneKnowledgeManager.of(Host.player());
        // One locked rune is enough to block every binding.
        knowledge.lockRune(RuneDefinitions.PROJECT);
        assertEquals("Learn every rune before binding one.", bind(RuneDefinitions.IGNITE));
        knowledge.unlockAll();
        MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;
        int base = cfg.capacityBase, perRune = cfg.capacityPerRune;
        // With base and per-rune places at zero, all of the capacity comes from the bound rune: 2
        // places once Ignite is bound.
        cfg.capacityBase = 0;
        cfg.capacityPerRune = 0;
        try {
            bind(RuneDefinitions.IGNITE);
            Tattoos.of(Host.player()).clear();
            // One tattoo taken; unbinding would drop capacity from 2 to 0 below that 1 used place,
            // so the unbind is refused.
            Tattoos.of(Host.player()).take(TattooType.ATTUNEMENT);
            assertTrue(bind(RuneDefinitions.IGNITE).startsWith("Unbinding Ignite takes back 2 tattoo places, but 1 of 2"));
            assertTrue(knowledge.isBound(RuneDefinitions.IGNITE));
        } finally {
            cfg.capacityBase = base;
            cfg.capacityPerRune = perRune;
        }
        // Ignite is still bound, so binding the others reaches all but one; the final bind is
        // refused and its message is the last one kept.
        String last = "";
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            if (rune != RuneDefinitions.IGNITE) last = bind(rune);
        }
        assertEquals("One rune must stay unbound.", last);
        assertEquals(RuneDefinitionRegistry.all().size() - 1, knowledge.boundCount());
    }

    private static String bind(RuneDefinition rune) {
        int before = Host.messages().size();
        NetworkManager.sendToServer(new BindRuneC2SPayload(rune.id()));
        // Returns the first message the request produced, or an empty string if it produced none.
        return before < Host.messages().size() ? Host.messages().get(before) : "";
    }

    @Test
    void knowledgeSurvivesSaveAndLoad() {
        RuneKnowledge knowledge = RuneKnowledgeManager.of(Host.player());
        knowledge.unlockAll();
        // After the relog the player must know every rune and have only Liquefy bound.
        knowledge.bindRune(RuneDefinitions.LIQUEFY);
        RuneKnowledge loaded = RuneKnowledgeManager.of(Host.relog(Host.player()));
        assertEquals(RuneDefinitionRegistry.all().size(), loaded.knownIds().size());
        assertEquals(List.of(RuneDefinitions.LIQUEFY.id()), List.copyOf(loaded.boundIds()));
    }
}
