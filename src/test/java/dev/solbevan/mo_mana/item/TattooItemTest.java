/*
 * Tests the tattoo items on a running game host: taking a tattoo by right click, being refused at
 * a type's limit or when every place is full, and striking tattoos out with the annulment and
 * rebirth payloads sent to the server. Each test starts from an empty tattoo set. The player's
 * tattoos and hand stack are saved before each test and written back after it, with a tick so the
 * server handles the restored state. The helpers put a stack in the hand and collect what a right
 * click told the player.
 */
package dev.solbevan.mo_mana.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.network.AnnulTattooC2SPayload;
import dev.solbevan.mo_mana.network.RebirthC2SPayload;
import dev.solbevan.mo_mana.network.TattooGlowS2CPayload;

import host.Host;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TattooItemTest {
    /**
     * Holds the tattoos as they stood before the test; JUnit makes a new test instance, and so a
     * new compound, for each test.
     */
    private final class_2487 saved = new class_2487();
    private class_1799 held;

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @BeforeEach
    void save() {
        // Written out before the clear below, so restore() can bring back whatever the player
        // carried.
        Tattoos.of(Host.player()).writeNbt(saved);
        Tattoos.of(Host.player()).clear();
        // Kept so restore() can put it back into the same hand slot that hold() overwrites.
        held = Host.player().method_6047();
    }

    @AfterEach
    void restore() {
        Tattoos.of(Host.player()).readNbt(saved);
        // The original stack goes back first, and the tick lets the server process the restored
        // hand and tattoos before the next test.
        Host.player().method_6122(class_1268.field_5808, held);
        Host.tick();
    }

    /**
     * Returns the very stack placed in the hand, so a test can watch its count drop as the server
     * consumes it.
     */
    private static class_1799 hold(class_1792 item, int count) {
        class_1799 stack = new class_1799(item, count);
        Host.player().method_6122(class_1268.field_5808, stack);
        Host.tick();
        return stack;
    }

    /** What the player was told after a right click. */
    private static String rightClick() {
        // Only the messages added after this index belong to this click; toString joins them into
        // one string so contains() can match any of them.
        int before = Host.messages().size();
        Host.rightClick();
        Host.tick();
        return Host.messages().subList(before, Host.messages().size()).toString();
    }

    @Test
    void aTattooRaisesItsBonusAndGlowsForOthers() {
        // A second player is needed to see the glow sent to others; the finally block fires the
        // quit event before dropping it from the player list.
        class_3222 onlooker = Host.joinPlayer("Onlooker");
        try {
            double max = ManaManager.of(Host.player()).getMaxMana();
            class_1799 stack = hold(ModItems.of(TattooType.ATTUNEMENT), 2);
            assertTrue(rightClick().contains("Tattoo of Attunement taken: 100 of 400"));
            // Two in hand, one consumed: 2 becomes 1.
            assertEquals(1, stack.method_7947());
            assertEquals(max + 100, ManaManager.of(Host.player()).getMaxMana(), 1e-9);
            // The glow payload names the holder by its numeric id and sets the glow to true.
            assertTrue(Host.outbox(onlooker).contains(new TattooGlowS2CPayload(Host.player().method_5628(), true)));
        } finally {
            PlayerEvent.PLAYER_QUIT.invoker().quit(onlooker);
            Host.server().method_3760().remove(onlooker);
        }
    }

    @Test
    void aTattooIsRefusedWhenFullOrAtItsLimit() {
        MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;
        double max = cfg.wardsMax;
        int base = cfg.capacityBase;
        // Setting the maximum to a single use means one tattoo of Wards already reaches the limit.
        cfg.wardsMax = cfg.wardsPerUse;
        try {
            class_1799 stack = hold(ModItems.of(TattooType.WARDS), 3);
            // The first click takes one Wards tattoo and reaches that limit.
            rightClick();
            assertTrue(rightClick().contains("Tattoo of Wards is already at its limit."));
            // A base this low leaves no places; the message below shows it reported as 0.
            cfg.capacityBase = -1000;
            // Both the limit and the lack of room apply here, yet the room message is the one
            // given, so room is checked before the per-type limit.
            assertTrue(rightClick().contains("No room for another tattoo (1/0)."));
            // Three in hand, only the first click took one: 3 becomes 2.
            assertEquals(2, stack.method_7947());
        } finally {
            cfg.wardsMax = max;
            cfg.capacityBase = base;
        }
    }

    @Test
    void annulmentStrikesOneTattooAndRebirthAll() {
        // Tattoos are taken directly here, with no item used, giving one Attunement and two Wards.
        TattooData tattoos = Tattoos.of(Host.player());
        tattoos.take(TattooType.ATTUNEMENT);
        tattoos.take(TattooType.WARDS);
        tattoos.take(TattooType.WARDS);
        class_1799 annulment = hold(ModItems.TATTOO_OF_ANNULMENT.get(), 1);
        // The payload is handled at once, so the counts can be checked on the next line: Wards
        // drops from 2 to 1 and the single Annulment is used up.
        NetworkManager.sendToServer(new AnnulTattooC2SPayload(TattooType.WARDS.ordinal()));
        assertEquals(1, tattoos.count(TattooType.WARDS));
        assertTrue(annulment.method_7960());
        class_1799 rebirth = hold(ModItems.TATTOO_OF_REBIRTH.get(), 1);
        // Rebirth strikes out all three remaining tattoos, leaving none used.
        NetworkManager.sendToServer(new RebirthC2SPayload());
        assertEquals(0, tattoos.used());
        assertTrue(rebirth.method_7960());
    }

    @Test
    void rebirthWithNoTattooAndAnnulmentWithoutItsItemOrOfATattooNotCarriedChangeNothing() {
        // With no tattoos held, Rebirth only sends a message and its item stays in hand.
        class_1799 rebirth = hold(ModItems.TATTOO_OF_REBIRTH.get(), 1);
        NetworkManager.sendToServer(new RebirthC2SPayload());
        assertEquals("You have no tattoos to strike out.", Host.messages().get(Host.messages().size() - 1));
        assertEquals(1, rebirth.method_7947());
        Tattoos.of(Host.player()).take(TattooType.ATTUNEMENT);
        // The hand still holds Rebirth, not Annulment, so this request leaves the one tattoo in
        // place.
        NetworkManager.sendToServer(new AnnulTattooC2SPayload(TattooType.ATTUNEMENT.ordinal()));
        assertEquals(1, Tattoos.of(Host.player()).used());
        class_1799 annulment = hold(ModItems.TATTOO_OF_ANNULMENT.get(), 1);
        // The player holds no Inspiration, so only a message comes back.
        NetworkManager.sendToServer(new AnnulTattooC2SPayload(TattooType.INSPIRATION.ordinal()));
        assertEquals("You have no Tattoo of Inspiration.", Host.messages().get(Host.messages().size() - 1));
        // An ordinal past every tattoo type sends no checked message, and neither the item nor the
        // tattoos change.
        NetworkManager.sendToServer(new AnnulTattooC2SPayload(99));
        assertEquals(1, annulment.method_7947());
        assertEquals(1, Tattoos.of(Host.player()).used());
    }
}
