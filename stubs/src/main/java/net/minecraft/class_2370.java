// Stand-in for Minecraft's SimpleRegistry (net.minecraft.class_2370): the registry that stores entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2370<T> implements class_2378<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
	private final List<T> rawIds = new ArrayList<>();

	public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }

	/** Registers a value under a key; a key or value registered twice is an error, as in the game. */
	public synchronized class_6880.class_6883<T> add(class_5321<T> entryKey, T value) {
		// No frozen state is kept, so this stub accepts new entries at any time, unlike the game's
		// registry, which throws once it has been frozen.
		if (byId.containsKey(entryKey.method_29177())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
		if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
		class_6880.class_6883<T> ref = new class_6880.class_6883<>(entryKey, value);
		byId.put(entryKey.method_29177(), ref);
		byValue.put(value, ref);
		rawIds.add(value);
		return ref;
	}

	@Override public class_5321<? extends class_2378<T>> method_30517() { return key; }

	@Override public class_2960 method_10221(T value) {
		class_6880.class_6883<T> ref = byValue.get(value);
		return ref == null ? null : ref.method_40237().method_29177();
	}

	@Override public T method_10223(class_2960 id) {
		class_6880.class_6883<T> ref = id == null ? null : byId.get(id);
		return ref == null ? null : ref.comp_349();
	}

	@Override public T method_29107(class_5321<T> key) { return key == null ? null : method_10223(key.method_29177()); }

	@Override public Set<class_2960> method_10235() { return new LinkedHashSet<>(byId.keySet()); }

	@Override public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
		return key.method_41185().equals(this.key.method_29177()) ? Optional.ofNullable(byId.get(key.method_29177())) : Optional.empty();
	}

	/** The registered entry of a value; an unregistered value gets a direct entry. */
	@Override public class_6880<T> method_47983(T value) {
		class_6880.class_6883<T> ref = byValue.get(value);
		return ref != null ? ref : class_6880.method_40223(value);
	}

	@Override public Iterator<T> iterator() { return new ArrayList<>(rawIds).iterator(); }

	@Override public String toString() { return "Registry[" + key + "]"; }
}
