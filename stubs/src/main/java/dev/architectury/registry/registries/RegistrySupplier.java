// Stand-in for Architectury API's RegistrySupplier: a deferred registry entry, present once its DeferredRegister registered.
package dev.architectury.registry.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface RegistrySupplier<T> extends Supplier<T> {
	/** Runs the callback with the value once it is registered (at once if it already is). */
	void listen(Consumer<T> callback);
}
