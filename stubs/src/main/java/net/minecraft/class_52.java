// Stand-in for Minecraft's LootTable (net.minecraft.class_52): its pools, rolled in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_52 {
	private final List<class_55> pools;

	public class_52(List<class_55> pools) { this.pools = List.copyOf(pools); }

	public List<class_1799> generate(class_47 context) {
		List<class_1799> out = new ArrayList<>();
		for (class_55 pool : pools) pool.method_341(out::add, context);
		return out;
	}
}
