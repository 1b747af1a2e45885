// Stand-in for DataFixerUpper's Codec: encodes a value to a DynamicOps format and parses it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	Codec<Integer> INT = numeric(Number::intValue);

	private static <A> Codec<A> primitive(java.util.function.BiFunction<DynamicOps<Object>, A, Object> w, java.util.function.BiFunction<DynamicOps<Object>, Object, DataResult<A>> r) {
		return new Codec<>() {
			@SuppressWarnings("unchecked")
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return DataResult.success((T) w.apply((DynamicOps<Object>) ops, input)); }
			@SuppressWarnings("unchecked")
			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return r.apply((DynamicOps<Object>) ops, input); }
		};
	}

	private static <N extends Number> Codec<N> numeric(Function<Number, N> convert) {
		return primitive(DynamicOps::createNumeric, (ops, in) -> ops.getNumberValue(in).map(convert));
	}

	default Codec<List<A>> listOf() {
		Codec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
				List<T> out = new ArrayList<>();
				for (A a : input) {
					DataResult<T> r = self.encodeStart(ops, a);
					// Here and in parse, the first failing element ends the work and no partial
					// list is kept; DataFixerUpper's list codec goes on through every element and
					// keeps the partial result beside the error.
					if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
					out.add(r.getOrThrow());
				}
				return DataResult.success(ops.createList(out));
			}

			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
				return ops.getList(input).flatMap(items -> {
					List<A> out = new ArrayList<>();
					for (T item : items) {
						DataResult<A> r = self.parse(ops, item);
						if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
						out.add(r.getOrThrow());
					}
					return DataResult.success(List.copyOf(out));
				});
			}
		};
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
				return self.encodeStart(ops, input).map(v -> { out.put(name, v); return null; });
			}

			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) {
				T v = in.get(name);
				return v == null ? DataResult.error(() -> "No key " + name + " in " + in.keySet()) : self.parse(ops, v);
			}
		};
	}
}
