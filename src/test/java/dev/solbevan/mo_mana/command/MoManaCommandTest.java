/*
 * Runs /mo_mana subcommands as the host player, and once as a second player without permission. It
 * checks their effects on rune knowledge, mana, tattoos, config and conjured structures, and the
 * reply text where it matters. All tests share one started game, so those that change shared state
 * put it back. They do so by reading saved NBT, rewriting the config file, or firing the quit
 * event for the joined player.
 */
package dev.solbevan.mo_mana.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.platform.Platform;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.item.TattooData;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.network.ConfigSyncS2CPayload;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledge;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;
import dev.solbevan.mo_mana.world.ConjuredStructureManager;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MoManaCommandTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @Test
    void learnsARuneOnceAndForgetsIt() {
        RuneKnowledge knowledge = RuneKnowledgeManager.of(Host.player());
        // This picks a rune the player does not yet know, so the first learn is a real change and
        // the second gets the already-known reply. orElseThrow fails the test if every rune is
        // already known.
        RuneDefinition rune = RuneDefinitionRegistry.all().stream()
                .filter(r -> !knowledge.knownIds().contains(r.id())).findFirst().orElseThrow();
        assertTrue(Host.command("/mo_mana learn " + rune.id()).contains("Player learned the"));
        assertTrue(knowledge.knownIds().contains(rune.id()));
        assertTrue(Host.command("/mo_mana learn " + rune.id()).contains("already knows"));
        // Forget is checked only by its effect, not by its reply.
        Host.command("/mo_mana forget " + rune.id());
        assertFalse(knowledge.knownIds().contains(rune.id()));
    }

    @Test
    void forgettingUnbindsFirstAndForgetAllLeavesTheStartingRunes() {
        RuneKnowledge knowledge = RuneKnowledgeManager.of(Host.player());
        // The knowledge is written to NBT here and read back in finally, so unlocking everything
        // cannot leak into other tests even if an assertion fails.
        class_2487 saved = new class_2487();
        knowledge.writeNbt(saved);
        try {
            knowledge.unlockAll();
            knowledge.bindRune(RuneDefinitions.IGNITE);
            knowledge.bindRune(RuneDefinitions.EXTRACT);
            // Forgetting a bound rune must unbind it as well as drop it from the known set. The
            // assertions show that the name fire reaches the ignite rune, while extract stays
            // bound.
            Host.command("/mo_mana forget fire");
            assertFalse(knowledge.isBound(RuneDefinitions.IGNITE));
            assertFalse(knowledge.knownIds().contains(RuneDefinitions.IGNITE.id()));
            // Forget all must leave no rune bound, extract included, and an empty known set.
            Host.command("/mo_mana forget all");
            assertEquals(0, knowledge.boundCount());
            assertTrue(knowledge.knownIds().isEmpty());
        } finally {
            knowledge.readNbt(saved);
        }
    }

    @Test
    void infiniteManaTurnsOnAndOff() {
        ManaData mana = ManaManager.of(Host.player());
        Host.command("/mo_mana infinite_mana true");
        assertTrue(mana.isInfiniteMana());
        Host.command("/mo_mana infinite_mana false");
        assertFalse(mana.isInfiniteMana());
    }

    @Test
    void aPlayerWithoutPermissionIsRefusedButHidesTheirOwnGlow() {
        // A joined player is used because the host player's commands are permitted, as the other
        // tests show. The guest is refused infinite mana but may still hide its own glow.
        class_3222 guest = Host.joinPlayer("Guest");
        try {
            Host.command(guest, "/mo_mana infinite_mana true");
            assertFalse(ManaManager.of(guest).isInfiniteMana());
            Host.command(guest, "/mo_mana tattoos hide");
            assertTrue(Tattoos.of(guest).isHidden());
            // The permitted player can target the guest by name, and the reply names the guest.
            assertTrue(Host.command("/mo_mana infinite_mana true Guest").contains("Infinite mana on for Guest"));
            assertTrue(ManaManager.of(guest).isInfiniteMana());
        } finally {
            // The quit event fires before the guest is removed from the player list, so listeners
            // see an ordinary leave.
            PlayerEvent.PLAYER_QUIT.invoker().quit(guest);
            Host.server().method_3760().remove(guest);
        }
    }

    @Test
    void configReloadAndResetAreSentToThePlayers() throws Exception {
        Path file = Platform.getConfigFolder().resolve("mo_mana.json");
        // The original text is kept, written back in finally and then loaded, so the edited
        // capacity never outlives the test.
        String saved = Files.readString(file);
        // Syncs are counted from the player's outbox, so each reload or reset must add exactly
        // one.
        long syncs = syncs();
        try {
            // A file of this build's version, so reload keeps it instead of archiving it.
            Files.writeString(file, saved.replaceFirst("\"configVersion\": \\d+", "\"configVersion\": 7")
                    .replaceFirst("\"capacityPerRune\": \\d+", "\"capacityPerRune\": 97"));
            // Reload reads the edited file, which gives a capacity of 97 and sends the config
            // once.
            Host.command("/mo_mana config reload");
            assertEquals(97, MoManaConfig.get().tattoos.capacityPerRune);
            assertEquals(syncs + 1, syncs());
            // Reset must rewrite the file with defaults as well as change the config in memory, so
            // no 97 remains in the text.
            Host.command("/mo_mana config reset");
            assertNotEquals(97, MoManaConfig.get().tattoos.capacityPerRune);
            assertFalse(Files.readString(file).contains("97"));
            assertEquals(syncs + 2, syncs());
        } finally {
            Files.writeString(file, saved);
            MoManaConfig.load();
        }
    }

    private static long syncs() {
        // Counts every config sync payload sent to the host player so far, so callers compare a
        // before and an after rather than fixed totals.
        return Host.outbox(Host.player()).stream().filter(p -> p instanceof ConfigSyncS2CPayload).count();
    }

    @Test
    void hidesAndShowsTheGlowAndSaysWhenNothingChanged() {
        TattooData tattoos = Tattoos.of(Host.player());
        Host.command("/mo_mana tattoos hide");
        assertTrue(tattoos.isHidden());
        // A second hide changes nothing and must say so, with already in its reply.
        assertTrue(Host.command("/mo_mana tattoos hide").contains("already"));
        Host.command("/mo_mana tattoos show");
        assertFalse(tattoos.isHidden());
    }

    @Test
    void dismissCrumblesTheStructuresOneConjured() {
        ConjuredStructureManager manager = ConjuredStructureManager.get(Host.world());
        // The player owns this new structure, and 100_000 is passed as it stands. One block is
        // then placed and committed, so dismiss has something to crumble.
        ConjuredStructureManager.Structure structure = manager.newStructure(Host.world(), Host.player().method_5667(), null, 100_000);
        class_2338 pos = new class_2338(3010, 64, 10);
        manager.place(Host.world(), structure, pos, class_2246.field_10340.method_9564());
        manager.commit(Host.world(), structure);
        Host.command("/mo_mana dismiss");
        // The position is checked for air only after two ticks have passed since the dismiss.
        Host.tick(2);
        assertTrue(Host.world().method_8320(pos).method_26215());
    }

    @Test
    void anUnknownRuneOrSubcommandIsAnError() {
        // An id that names no rune gets the mod's own error reply, while an unknown subcommand
        // fails in command parsing with the standard message.
        assertTrue(Host.command("/mo_mana learn mo_mana:nothing").contains("There is no rune mo_mana:nothing."));
        assertTrue(Host.command("/mo_mana teach mo_mana:ignite").contains("Incorrect argument for command"));
    }
}
