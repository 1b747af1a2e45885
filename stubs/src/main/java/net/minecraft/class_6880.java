// Stand-in for Minecraft's RegistryEntry (net.minecraft.class_6880): only what the mod calls.
package net.minecraft;

public interface class_6880<T> {
	T comp_349();

	boolean method_40220(class_6862<T> tag);

	static <T> class_6880<T> method_40223(T value) { return new class_6881<>(value); }

	/** An entry not held by any registry. */
	record class_6881<T>(T comp_349) implements class_6880<T> {
		@Override public boolean method_40220(class_6862<T> tag) { return false; }
	}

	/** A registry's entry: its key and value. */
	final class class_6883<T> implements class_6880<T> {
		private final class_5321<T> key;
		private T value;

		public class_6883(class_5321<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public class_5321<T> method_40237() { return key; }

		@Override public T comp_349() {
			if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
			return value;
		}

		@Override public boolean method_40220(class_6862<T> tag) { return host.Tags.isIn(tag, key); }

		@Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
	}
}
