// Stand-in for Minecraft's Registry (net.minecraft.class_2378): only what the mod calls.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
	class_5321<? extends class_2378<T>> method_30517();

	class_2960 method_10221(T value);

	T method_10223(class_2960 id);

	T method_29107(class_5321<T> key);

	Set<class_2960> method_10235();

	Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

	class_6880<T> method_47983(T value);

	default Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(method_10223(id)); }

	default boolean method_10250(class_2960 id) { return method_10235().contains(id); }

	default class_6880.class_6883<T> method_40290(class_5321<T> key) {
		return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + method_30517() + ": " + key));
	}

	default class_7225.class_7226<T> method_46771() {
		class_2378<T> registry = this;
		return new class_7225.class_7226<>() {
			public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) { return registry.method_40264(key); }
		};
	}

	static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), entry);
	}

	static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
		((class_2370<V>) registry).add(key, entry);
		return entry;
	}

	static <T> class_6880.class_6883<T> method_47984(class_2378<T> registry, class_2960 id, T entry) {
		return method_47985(registry, class_5321.method_29179(registry.method_30517(), id), entry);
	}

	static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_5321<T> key, T entry) {
		return ((class_2370<T>) registry).add(key, entry);
	}
}
