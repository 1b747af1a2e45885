// Stand-in for Minecraft's LootPoolEntry (net.minecraft.class_79): a weighted choice in a loot pool.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;

public abstract class class_79 {
	protected final List<class_5341> conditions;

	protected class_79(List<class_5341> conditions) { this.conditions = conditions; }

	public boolean test(class_47 context) { return conditions.stream().allMatch(c -> c.test(context)); }

	public abstract int weight();

	public abstract void generate(Consumer<class_1799> out, class_47 context);

	public abstract static class class_80 {
		public abstract class_79 method_419();
	}
}
