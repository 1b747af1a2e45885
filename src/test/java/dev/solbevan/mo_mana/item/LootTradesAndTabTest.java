/*
 * Tests that the mod's items reach the game: extra pools in chest and entity loot tables, a tattoo
 * offer among the wandering trader's trades, and listings in the creative tabs. Each test starts
 * the host first, forces the config chances it needs to 1 or 0, reloads the loot tables where
 * pools depend on them, and restores the old values in finally.
 */
package dev.solbevan.mo_mana.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.registry.level.entity.trade.TradeRegistry;
import dev.solbevan.mo_mana.config.MoManaConfig;

import host.Host;
import host.LootTables;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2960;
import net.minecraft.class_3853;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class LootTradesAndTabTest {

    private static List<class_1792> roll(String table) {
        // The named table is rolled at the player's position with the world's random, and only the
        // item of each stack is kept.
        return LootTables.roll(class_2960.method_60656(table), Host.world(), Host.player().method_19538(), Host.world().field_9229)
                .stream().map(class_1799::method_7909).toList();
    }

    @Test
    void theModsPoolsAreAddedToTheNamedTables() {
        Host.start();
        MoManaConfig cfg = MoManaConfig.get();
        float tattooChance = cfg.tattoos.dungeonLootChance;
        cfg.tattoos.dungeonLootChance = 1F;
        // put returns the previous value, which is null if the table had no entry, and finally
        // puts that same value back.
        Float staffChance = cfg.staves.chestStaffChances.put("minecraft:chests/simple_dungeon", 1F);
        LootTables.reload();
        try {
            List<class_1792> dungeon = roll("chests/simple_dungeon");
            // Exactly two items are expected, with the tattoo first and the staff second.
            assertEquals(2, dungeon.size());
            assertInstanceOf(TattooItem.class, dungeon.get(0));
            assertInstanceOf(StaffItem.class, dungeon.get(1));
            List<class_1792> dragon = roll("entities/ender_dragon");
            assertEquals(RunegraftTier.GREATER, ((RunegraftItem) dragon.get(0)).tier());
        } finally {
            cfg.tattoos.dungeonLootChance = tattooChance;
            cfg.staves.chestStaffChances.put("minecraft:chests/simple_dungeon", staffChance);
            LootTables.reload();
        }
    }

    @Test
    void theWanderingTraderCanOfferATattoo() {
        Host.start();
        // The first trade of the list is the one tested. At chance 1 it offers a tattoo, and at
        // chance 0 it yields null instead of an offer.
        class_3853.class_1652 trade = TradeRegistry.wanderingTraderTrades(true).get(0);
        float chance = MoManaConfig.get().tattoos.wanderingTraderChance;
        try {
            MoManaConfig.get().tattoos.wanderingTraderChance = 1F;
            class_1914 offer = trade.method_7246(null, Host.world().field_9229);
            assertInstanceOf(TattooItem.class, offer.method_8250().method_7909());
            assertEquals(class_1802.field_8687, offer.method_57556().item());
            MoManaConfig.get().tattoos.wanderingTraderChance = 0F;
            assertNull(trade.method_7246(null, Host.world().field_9229));
        } finally {
            MoManaConfig.get().tattoos.wanderingTraderChance = chance;
        }
    }

    @Test
    void theCreativeTabsListEveryItem() {
        Host.start();
        List<class_1792> listed = class_7923.field_44687.method_29107(ModItems.GROUP_KEY).method_47313().stream().map(class_1799::method_7909).toList();
        for (class_1792 item : class_7923.field_41178) {
            // Every item in the mo_mana namespace except the spawn egg must be in the mod's tab.
            // The egg is instead looked for in the tab at class_7706.field_40205.
            if (class_7923.field_41178.method_10221(item).method_12836().equals("mo_mana") && item != ModItems.WIZARD_SPAWN_EGG.get()) {
                assertTrue(listed.contains(item), item.toString());
            }
        }
        assertTrue(class_7923.field_44687.method_29107(class_7706.field_40205).method_47313().stream()
                .anyMatch(stack -> stack.method_7909() == ModItems.WIZARD_SPAWN_EGG.get()));
    }
}
