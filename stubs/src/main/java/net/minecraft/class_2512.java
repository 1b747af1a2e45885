// Stand-in for Minecraft's NbtHelper (net.minecraft.class_2512): only what the mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class class_2512 {
	public static class_2495 method_25929(UUID uuid) {
		long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
		return new class_2495(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	public static UUID method_25930(class_2520 element) {
		if (!(element instanceof class_2495 a) || a.method_10588().length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
		int[] v = a.method_10588();
		return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
	}

	public static class_2487 method_10686(class_2680 state) {
		class_2487 nbt = new class_2487();
		nbt.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
		Map<class_2769<?>, Comparable<?>> entries = state.method_11656();
		if (!entries.isEmpty()) {
			class_2487 props = new class_2487();
			for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) props.method_10582(e.getKey().method_11899(), nameOf(e.getKey(), e.getValue()));
			nbt.method_10566("Properties", props);
		}
		return nbt;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String nameOf(class_2769<T> property, Comparable<?> value) { return property.method_11901((T) value); }

	public static class_2680 method_10681(class_7871<class_2248> lookup, class_2487 nbt) {
		if (!nbt.method_10573("Name", 8)) return class_2246.field_10124.method_9564();
		class_2960 id = class_2960.method_12829(nbt.method_10558("Name"));
		// An invalid Name gives air in this stub, while the game parses the name with the throwing
		// identifier parser.
		Optional<class_6880.class_6883<class_2248>> block = id == null ? Optional.empty() : lookup.method_46746(class_5321.method_29179(class_7924.field_41254, id));
		if (block.isEmpty()) return class_2246.field_10124.method_9564();
		class_2248 b = block.get().comp_349();
		class_2680 state = b.method_9564();
		if (nbt.method_10573("Properties", 10)) {
			class_2487 props = nbt.method_10562("Properties");
			for (String name : props.method_10541()) {
				class_2769<?> property = b.method_9595().method_11663(name);
				if (property != null) state = withValue(state, property, props.method_10558(name));
			}
		}
		return state;
	}

	private static <T extends Comparable<T>> class_2680 withValue(class_2680 state, class_2769<T> property, String value) {
		Optional<T> parsed = property.method_11900(value);
		return parsed.isPresent() ? state.method_11657(property, parsed.get()) : state;
	}
}
