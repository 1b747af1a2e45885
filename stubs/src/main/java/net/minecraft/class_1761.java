// Stand-in for Minecraft's ItemGroup (net.minecraft.class_1761): only what the mod calls.
package net.minecraft;

import dev.architectury.registry.CreativeTabRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
	private final class_2561 displayName;
	private final Supplier<class_1799> icon;
	private final class_7914 entryCollector;

	class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entryCollector) {
		this.displayName = displayName;
		this.icon = icon;
		this.entryCollector = entryCollector;
	}

	// The tab's stacks, listed now: its own collector, then what other mods appended to its key.
	public List<class_1799> method_47313() {
		// Built fresh on each call; the game caches the stacks from its last update and rejects a
		// duplicate stack.
		List<class_1799> stacks = new ArrayList<>();
		class_7704 entries = stacks::add;
		entryCollector.accept(new class_8128(), entries);
		class_2960 id = class_7923.field_44687.method_10221(this);
		if (id != null) {
			for (Supplier<? extends class_1935> item : CreativeTabRegistry.appended(class_5321.method_29179(class_7924.field_44688, id))) {
				entries.method_45421(item.get());
			}
		}
		return stacks;
	}

	public static class class_7913 {
		private class_2561 displayName = class_2561.method_43473();
		private Supplier<class_1799> icon = () -> class_1799.field_8037;
		private class_7914 entries = (context, collector) -> {};

		public class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }

		public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }

		public class_7913 method_47317(class_7914 entries) { this.entries = entries; return this; }

		public class_1761 method_47324() { return new class_1761(displayName, icon, entries); }
	}

	@FunctionalInterface
	public interface class_7914 {
		void accept(class_8128 displayContext, class_7704 entries);
	}

	@FunctionalInterface
	public interface class_7704 {
		void method_45420(class_1799 stack);

		default void method_45421(class_1935 item) { method_45420(new class_1799(item)); }
	}

	public record class_8128() {}
}
