// Stand-in for Minecraft's Registry (net.minecraft.class_2378): only what the mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
	class_5321<? extends class_2378<T>> method_30517();

	class_2960 method_10221(T value);

	Optional<class_5321<T>> method_29113(T value);

	int method_10206(T value);

	T method_10200(int rawId);

	int method_10204();

	T method_10223(class_2960 id);

	T method_29107(class_5321<T> key);

	Set<class_2960> method_10235();

	Set<Map.Entry<class_5321<T>, T>> method_29722();

	Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

	class_6880<T> method_47983(T value);

	Stream<class_6880.class_6883<T>> method_40270();

	default Set<class_5321<T>> method_42021() {
		Set<class_5321<T>> keys = new java.util.LinkedHashSet<>();
		for (Map.Entry<class_5321<T>, T> e : method_29722()) keys.add(e.getKey());
		return keys;
	}

	default Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(method_10223(id)); }

	default Optional<T> method_31189(class_5321<T> key) { return Optional.ofNullable(method_29107(key)); }

	default boolean method_10250(class_2960 id) { return method_10235().contains(id); }

	default boolean method_35842(class_5321<T> key) { return method_40264(key).isPresent(); }

	default Optional<class_6880.class_6883<T>> method_55841(class_2960 id) { return method_40264(class_5321.method_29179(method_30517(), id)); }

	default class_6880.class_6883<T> method_40290(class_5321<T> key) {
		return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + method_30517() + ": " + key));
	}

	default Stream<T> method_10220() { return method_40270().map(class_6880.class_6883::comp_349); }

	default class_7225.class_7226<T> method_46771() {
		class_2378<T> registry = this;
		return new class_7225.class_7226<>() {
			public class_5321<? extends class_2378<? extends T>> method_46765() { return registry.method_30517(); }
			public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) { return registry.method_40264(key); }
			public Stream<class_6880.class_6883<T>> method_42017() { return registry.method_40270(); }
		};
	}

	static <V, T extends V> T method_10226(class_2378<V> registry, String id, T entry) { return method_10230(registry, class_2960.method_60654(id), entry); }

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
