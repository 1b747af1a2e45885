// Stand-in for Minecraft's State (net.minecraft.class_2688): property values of one state of an owner.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
	protected final O field_24739;
	private final Map<class_2769<?>, Comparable<?>> entries;
	// Every state of the owner by its values; filled by the StateManager.
	Map<Map<class_2769<?>, Comparable<?>>, S> table;

	protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
		this.field_24739 = owner;
		this.entries = Collections.unmodifiableMap(entries);
	}

	public Map<class_2769<?>, Comparable<?>> method_11656() { return entries; }

	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> value = entries.get(property);
		if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
		return property.method_11902().cast(value);
	}

	public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
		if (!entries.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
		Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(entries);
		wanted.put(property, value);
		S state = table.get(wanted);
		if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739);
		return state;
	}

	/**
	 * This stub prints values as {name=value, ...}, while the game prints them as
	 * [name=value,...].
	 */
	@Override public String toString() { return field_24739 + (entries.isEmpty() ? "" : entries.toString()); }
}
