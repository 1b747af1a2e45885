// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from field codecs and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final List<Field<O>> fields;
	private final Function<Object[], F> build;

	private record Field<O>(Function<O, ?> getter, MapCodec<?> codec) {}

	private RecordCodecBuilder(List<Field<O>> fields, Function<Object[], F> build) {
		this.fields = fields;
		this.build = build;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(List.of(new Field<>(getter, codec)), null); }

	public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
		return new MapCodec<>() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			public <T> DataResult<Void> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
				for (Field<O> f : record.fields) {
					DataResult<Void> r = ((MapCodec) f.codec()).encode(f.getter().apply(input), ops, out);
					if (r.isError()) return r;
				}
				return DataResult.success(null);
			}

			public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> in) {
				Object[] values = new Object[record.fields.size()];
				for (int i = 0; i < values.length; i++) {
					DataResult<?> r = record.fields.get(i).codec().decode(ops, in);
					// Only the first failing field's error comes back, where DataFixerUpper
					// gathers the errors of every failing field.
					if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
					values[i] = r.getOrThrow();
				}
				return DataResult.success(record.build.apply(values));
			}
		};
	}

	/** Groups field builders; apply gives the constructor. */
	public static final class Instance<O> {
		/**
		 * Only a two-field group exists here; DataFixerUpper's Instance.group takes from one up to
		 * sixteen builders.
		 */
		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
			return new P2<>(List.of(f1.fields.get(0), f2.fields.get(0)));
		}
	}

	public record P2<O, F1, F2>(List<Field<O>> fields) {
		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<F1, F2, O> f) { return new RecordCodecBuilder<>(fields, v -> f.apply((F1) v[0], (F2) v[1])); }
	}
}
