// Stand-in for Architectury API's DeferredRegister: entries queued by id, put into the static registry on register().
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public class DeferredRegister<T> {
	private final String modId;
	private final class_5321<? extends class_2378<T>> key;
	private final List<Entry<? extends T>> entries = new ArrayList<>();
	private boolean registered;

	private DeferredRegister(String modId, class_5321<? extends class_2378<T>> key) {
		this.modId = modId;
		this.key = key;
	}

	/**
	 * The mod id is kept but nothing reads it, since this stub has no register(String, Supplier)
	 * overload; in Architectury that overload names the entry under this mod id.
	 */
	public static <T> DeferredRegister<T> create(String modId, class_5321<? extends class_2378<T>> key) { return new DeferredRegister<>(modId, key); }

	public <R extends T> RegistrySupplier<R> register(class_2960 id, Supplier<? extends R> supplier) {
		Entry<R> entry = new Entry<>(id, supplier);
		entries.add(entry);
		if (registered) entry.register(registry());
		return entry;
	}

	public void register() {
		if (registered) throw new IllegalStateException("Cannot register a deferred register twice!");
		registered = true;
		class_2378<T> registry = registry();
		for (Entry<? extends T> entry : entries) entry.register(registry);
	}

	// The static registry registered under this key in the root registry.
	@SuppressWarnings("unchecked")
	private class_2378<T> registry() {
		class_2378<T> registry = (class_2378<T>) class_7923.field_41167.method_10223(key.method_29177());
		if (registry == null) throw new IllegalStateException("No static registry for " + key);
		return registry;
	}

	private static final class Entry<R> implements RegistrySupplier<R> {
		private final class_2960 id;
		private final Supplier<? extends R> supplier;
		private final List<Consumer<R>> listeners = new ArrayList<>();
		private R value;

		Entry(class_2960 id, Supplier<? extends R> supplier) {
			this.id = id;
			this.supplier = supplier;
		}

		@SuppressWarnings("unchecked")
		<T> void register(class_2378<T> registry) {
			value = (R) class_2378.method_10230(registry, id, (T) supplier.get());
			listeners.forEach(l -> l.accept(value));
			listeners.clear();
		}

		@Override public R get() {
			if (value == null) throw new NoSuchElementException("Registry entry " + id + " is not registered yet");
			return value;
		}

		@Override public void listen(Consumer<R> callback) {
			if (value != null) callback.accept(value);
			else listeners.add(callback);
		}
	}
}
