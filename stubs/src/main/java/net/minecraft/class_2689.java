// Stand-in for Minecraft's StateManager (net.minecraft.class_2689): every combination of an owner's property values.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class class_2689<O, S extends class_2688<O, S>> {
	private final O owner;
	private final Map<String, class_2769<?>> properties;
	private final List<S> states = new ArrayList<>();

	private class_2689(O owner, Map<String, class_2769<?>> properties, class_2691<O, S> factory) {
		this.owner = owner;
		this.properties = properties;
		List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		for (class_2769<?> property : properties.values()) {
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> combo : combos) {
				for (Comparable<?> value : property.method_11898()) {
					Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
					m.put(property, value);
					next.add(m);
				}
			}
			combos = next;
		}
		Map<Map<class_2769<?>, Comparable<?>>, S> table = new HashMap<>();
		for (Map<class_2769<?>, Comparable<?>> combo : combos) {
			S state = factory.create(owner, combo);
			state.table = table;
			table.put(combo, state);
			states.add(state);
		}
	}

	public S method_11664() { return states.get(0); }

	public class_2769<?> method_11663(String name) { return properties.get(name); }

	@FunctionalInterface
	public interface class_2691<O, S> {
		S create(O owner, Map<class_2769<?>, Comparable<?>> entries);
	}

	public static class class_2690<O, S extends class_2688<O, S>> {
		private final O owner;
		private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

		public class_2690(O owner) { this.owner = owner; }

		/**
		 * This stub checks only for duplicate names, while the game's builder also rejects invalid
		 * property and value names.
		 */
		public class_2690<O, S> method_11667(class_2769<?>... added) {
			for (class_2769<?> property : added) {
				if (properties.containsKey(property.method_11899())) throw new IllegalArgumentException(owner + " has duplicate property " + property.method_11899());
				properties.put(property.method_11899(), property);
			}
			return this;
		}

		/**
		 * This stub ignores defaultStateGetter, while the game uses it to build the states' codec.
		 */
		public class_2689<O, S> method_11668(Function<O, S> defaultStateGetter, class_2691<O, S> factory) {
			return new class_2689<>(owner, properties, factory);
		}
	}
}
