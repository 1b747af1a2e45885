// Stand-in for Minecraft's StringIdentifiable (net.minecraft.class_3542): only what the mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Supplier;

public interface class_3542 {
	String method_15434();

	static <E extends Enum<E> & class_3542> class_7292<E> method_28140(Supplier<E[]> values) { return new class_7292<>(values.get()); }

	/** Encodes an enum constant as its asString name. */
	class class_7292<E extends Enum<E> & class_3542> implements Codec<E> {
		private final E[] values;

		public class_7292(E[] values) { this.values = values; }

		public E method_42633(String id) {
			for (E e : values) if (e.method_15434().equals(id)) return e;
			return null;
		}

		/**
		 * Always writes the asString name, unlike the game's enum codec, which writes the ordinal
		 * under compressed ops.
		 */
		@Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E input) { return DataResult.success(ops.createString(input.method_15434())); }

		@Override public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
			return ops.getStringValue(input).flatMap(s -> {
				E e = method_42633(s);
				return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + s);
			});
		}
	}
}
