/*
 * Opens the annulment and rebirth screens as a player would, by holding the item and
 * right-clicking. It then presses their buttons and checks on the server that the payload each one
 * sent took effect and used up the item. Both tests share a helper that grants two tattoos first,
 * so the annulment screen has exactly two choices to show.
 */
package dev.solbevan.mo_mana.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.item.ModItems;
import dev.solbevan.mo_mana.item.TattooData;
import dev.solbevan.mo_mana.item.TattooType;
import dev.solbevan.mo_mana.item.Tattoos;

import host.ClientHost;
import host.Host;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TattooScreensTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    /** Gives the player two tattoos and the item, right-clicks it and returns the screen it opened. */
    private static Object openWith(class_1792 item) {
        TattooData tattoos = Tattoos.of(Host.player());
        assertTrue(tattoos.take(TattooType.WARDS));
        assertTrue(tattoos.take(TattooType.INSPIRATION));
        // The item goes into the main hand, and a tick passes before the click so the client sees
        // it held.
        Host.player().method_6122(class_1268.field_5808, new class_1799(item));
        Host.tick();
        ClientHost.rightClick();
        Host.tick();
        // The screen is returned as a plain object, so each test can assert the exact screen type
        // it expects.
        return class_310.method_1551().field_1755;
    }

    @Test
    void annulmentButtonSendsTheAnnulPayloadForThatTattoo() {
        assertInstanceOf(AnnulmentScreen.class, openWith(ModItems.TATTOO_OF_ANNULMENT.get()));
        // There is one button per tattoo taken, so the count matches the two granted by the
        // helper.
        assertEquals(2, ClientHost.buttons().size(), ClientHost.buttons()::toString);
        // The label is matched by its prefix, because the button text carries more after the
        // tattoo's name.
        String wards = ClientHost.buttons().stream().filter(label -> label.startsWith("Tattoo of Wards")).findFirst().orElseThrow();
        assertTrue(ClientHost.clickButton(wards));
        TattooData tattoos = Tattoos.of(Host.player());
        assertEquals(0, tattoos.count(TattooType.WARDS));
        assertEquals(1, tattoos.count(TattooType.INSPIRATION));
        // The used item is consumed, which leaves the main hand empty.
        assertTrue(Host.player().method_6047().method_7960());
        // The remaining tattoo is cleared so the helper's grants do not pile up for the next test.
        tattoos.clear();
        Host.tick();
    }

    @Test
    void rebirthConfirmSendsTheRebirthPayload() {
        assertInstanceOf(RebirthScreen.class, openWith(ModItems.TATTOO_OF_REBIRTH.get()));
        assertTrue(ClientHost.clickButton("Strike them all out"), ClientHost.buttons()::toString);
        // Rebirth strikes out every tattoo, so the used count drops from two to zero.
        assertEquals(0, Tattoos.of(Host.player()).used());
        assertTrue(Host.player().method_6047().method_7960());
        Host.tick();
    }
}
