// Stand-in for Minecraft's CommandRegistryAccess (net.minecraft.class_7157): registry lookups for command arguments.
package net.minecraft;

public interface class_7157 extends class_7225.class_7874 {
	/** Wraps a registry lookup (the server's registry manager). */
	static class_7157 method_46722(class_7225.class_7874 lookup) {
		return new class_7157() {
			@Override public <T> java.util.Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) { return lookup.method_46759(key); }
		};
	}
}
