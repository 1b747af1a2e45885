/*
 * Tests drinking the lesser potion of mana from the main hand. Before each test the player's mana
 * is saved to NBT, the held stack is remembered and the potion is put in the main hand. After each
 * test both are restored and a tick runs. startGame ticks once, beforehand, so the pool is filled
 * before any test saves it.
 */
package dev.solbevan.mo_mana.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;

import host.Host;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ManaPotionItemTest {
    private final class_2487 saved = new class_2487();
    private class_1799 held;

    @BeforeAll
    static void startGame() {
        Host.start();
        // The first tick fills a fresh pool.
        Host.tick();
    }

    @BeforeEach
    void save() {
        // JUnit makes a new instance for each test, so saved starts empty every time.
        ManaManager.of(Host.player()).writeNbt(saved);
        held = Host.player().method_6047();
        Host.player().method_6122(class_1268.field_5808, new class_1799(ModItems.LESSER_POTION_OF_MANA.get()));
    }

    @AfterEach
    void restore() {
        ManaManager.of(Host.player()).readNbt(saved);
        Host.player().method_6122(class_1268.field_5808, held);
        Host.tick();
    }

    @Test
    void drinkingAPotionRestoresMana() {
        ManaData mana = ManaManager.of(Host.player());
        // Mana is set to 10 and ticked before the click. Using the potion for 32 ticks then
        // restores 80, so mana must reach at least 90 and the hand must hold
        // class_1802.field_8469.
        mana.setCurrentMana(10);
        Host.tick();
        Host.rightClick();
        Host.tick(32);
        assertEquals("Restored 80 mana.", Host.messages().get(Host.messages().size() - 1));
        assertTrue(mana.getCurrentMana() >= 90);
        assertEquals(class_1802.field_8469, Host.player().method_6047().method_7909());
    }

    @Test
    void aPotionIsRefusedWhenManaIsFull() {
        ManaData mana = ManaManager.of(Host.player());
        mana.setCurrentMana(mana.getMaxMana());
        Host.tick();
        Host.rightClick();
        // A full pool is refused on the click itself: no use starts, and after 32 ticks the potion
        // is still in hand.
        assertEquals("Your mana is already full.", Host.messages().get(Host.messages().size() - 1));
        assertFalse(Host.player().method_6115());
        Host.tick(32);
        assertEquals(ModItems.LESSER_POTION_OF_MANA.get(), Host.player().method_6047().method_7909());
    }
}
