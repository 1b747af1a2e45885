// Stand-in for Minecraft's DynamicRegistryManager (net.minecraft.class_5455): only what the mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {
	<E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

	default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}

	@Override default <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
		return this.<T>method_33310(key).map(class_2378::method_46771);
	}
}
