// Stand-in for Minecraft's RegistryWrapper (net.minecraft.class_7225): only what the mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_7225<T> extends class_7871<T> {
	interface class_7226<T> extends class_7225<T> {
	}

	/** Registry wrappers by registry key (the server's dynamic registry manager is one). */
	interface class_7874 {
		<T> Optional<class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey);
	}
}
