// Stand-in for Architectury API's LootEvent: fired once per loot table as host.LootTables loads it.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_52;
import net.minecraft.class_55;
import net.minecraft.class_5321;

public interface LootEvent {
	Event<ModifyLootTable> MODIFY_LOOT_TABLE = EventFactory.createLoop();

	interface ModifyLootTable {
		void modifyLootTable(class_5321<class_52> key, LootTableModificationContext context, boolean builtin);
	}

	interface LootTableModificationContext {
		void addPool(class_55 pool);

		default void addPool(class_55.class_56 pool) { addPool(pool.method_355()); }
	}
}
