// Stand-in for DataFixerUpper's MapCodec: encodes a value as fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
	public abstract <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> out);

	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in);

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

	public Codec<A> codec() {
		MapCodec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
				Map<String, T> out = new LinkedHashMap<>();
				return self.encode(input, ops, out).map(v -> ops.createMap(out));
			}

			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return ops.getMap(input).flatMap(m -> self.decode(ops, m)); }
		};
	}

	/** A codec with no fields that always decodes to the supplied value. */
	public static <A> MapCodec<A> unit(Supplier<A> value) {
		return new MapCodec<>() {
			public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(null); }
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) { return DataResult.success(value.get()); }
		};
	}
}
