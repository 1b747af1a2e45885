// Stand-in for Minecraft's ComponentType (net.minecraft.class_9331): only what the mod calls.
package net.minecraft;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.util.Map;
import java.util.Objects;

public final class class_9331<T> {
	private final Codec<T> codec;
	private final class_9139<? super class_9129, T> packetCodec;

	private class_9331(Codec<T> codec, class_9139<? super class_9129, T> packetCodec) {
		this.codec = codec;
		this.packetCodec = packetCodec;
	}

	public static <T> class_9332<T> method_57873() { return new class_9332<>(); }

	@Override public String toString() { return String.valueOf(class_7923.field_49658.method_10221(this)); }

	// Stack NBT: the components that differ from the item's defaults and have a codec, as JSON text by id.
	@SuppressWarnings({"unchecked", "rawtypes"})
	static class_2487 encodeAll(Map<class_9331<?>, Object> values, Map<class_9331<?>, Object> defaults) {
		// The game writes each component into stack NBT through its codec; here each is JSON text
		// stored as a string under its registry id.
		class_2487 nbt = new class_2487();
		values.forEach((type, value) -> {
			if (type.codec == null || Objects.equals(defaults.get(type), value)) return;
			((Codec) type.codec).encodeStart(JsonOps.INSTANCE, value).result()
					.ifPresent(json -> nbt.method_10582(String.valueOf(class_7923.field_49658.method_10221(type)), json.toString()));
		});
		return nbt;
	}

	static void decodeAll(class_2487 nbt, Map<class_9331<?>, Object> into) {
		for (String key : nbt.method_10541()) {
			class_9331<?> type = class_7923.field_49658.method_10223(class_2960.method_12829(key));
			if (type == null || type.codec == null) continue;
			type.codec.parse(JsonOps.INSTANCE, JsonParser.parseString(nbt.method_10558(key))).result()
					.ifPresent(value -> into.put(type, value));
		}
	}

	public static class class_9332<T> {
		private Codec<T> codec;
		private class_9139<? super class_9129, T> packetCodec;

		public class_9332<T> method_57881(Codec<T> codec) { this.codec = codec; return this; }

		public class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) { this.packetCodec = packetCodec; return this; }

		/**
		 * Does nothing here; in the game this turns on caching of a component's encoded values.
		 */
		public class_9332<T> method_59871() { return this; }

		public class_9331<T> method_57880() { return new class_9331<>(codec, packetCodec); }
	}
}
