// Stand-in for Minecraft's ItemEntry (net.minecraft.class_77): a stack of one item, its count drawn per roll.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;

public class class_77 extends class_85 {
	private final class_1792 item;
	private final class_5658 count;

	public class_77(class_1792 item, int weight, class_5658 count, List<class_5341> conditions) {
		super(weight, conditions);
		this.item = item;
		this.count = count;
	}

	public static class_85.class_86 method_411(class_1935 item) {
		class_1792 it = item.method_8389();
		return new class_85.class_86() {
			@Override public class_79 method_419() { return new class_77(it, weight, class_44.method_32448(1), List.of()); }
		};
	}

	@Override public void generate(Consumer<class_1799> out, class_47 context) {
		int n = count.method_366(context);
		// No loot functions run here; the game applies the entry's functions to each stack.
		if (n > 0) out.accept(new class_1799(item, n));
	}
}
