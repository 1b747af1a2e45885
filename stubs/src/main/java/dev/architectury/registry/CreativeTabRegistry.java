// Stand-in for Architectury API's CreativeTabRegistry: builds tabs and keeps items appended to existing tabs.
package dev.architectury.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.class_1761;
import net.minecraft.class_1935;
import net.minecraft.class_5321;

public final class CreativeTabRegistry {
	private static final Map<class_5321<class_1761>, List<Supplier<? extends class_1935>>> APPENDED = new HashMap<>();

	public static class_1761 create(Consumer<class_1761.class_7913> callback) {
		class_1761.class_7913 builder = new class_1761.class_7913();
		callback.accept(builder);
		return builder.method_47324();
	}

	@SafeVarargs
	public static void append(class_5321<class_1761> tab, Supplier<? extends class_1935>... items) {
		// Only recorded here; Architectury puts them into the tab's contents.
		APPENDED.computeIfAbsent(tab, k -> new ArrayList<>()).addAll(List.of(items));
	}

	/** Host side: what was appended to a tab, in order. */
	public static List<Supplier<? extends class_1935>> appended(class_5321<class_1761> tab) { return APPENDED.getOrDefault(tab, List.of()); }
}
