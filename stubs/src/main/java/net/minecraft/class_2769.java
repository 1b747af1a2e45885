// Stand-in for Minecraft's Property (net.minecraft.class_2769): only what the mod and stand-ins call.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/**
 * This stub compares properties by identity, while the game compares them by name and type.
 */
public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;

	protected class_2769(String name, Class<T> type) {
		this.name = name;
		this.type = type;
	}

	public String method_11899() { return name; }

	public Class<T> method_11902() { return type; }

	public abstract List<T> method_11898();

	public String method_11901(T value) { return value.toString(); }

	public Optional<T> method_11900(String name) {
		return method_11898().stream().filter(v -> method_11901(v).equals(name)).findFirst();
	}

	@Override public String toString() { return name; }
}
