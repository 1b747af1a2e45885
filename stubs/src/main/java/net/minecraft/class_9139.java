// Stand-in for Minecraft's PacketCodec (net.minecraft.class_9139): only what the mod calls.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> extends class_9141<B, V> {
	void encode(B buf, V value);

	static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
		return new class_9139<>() {
			public V decode(B buf) { return decoder.decode(buf); }
			public void encode(B buf, V value) { encoder.encode(value, buf); }
		};
	}

	static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> c1, Function<C, T1> f1, class_9139<? super B, T2> c2, Function<C, T2> f2,
			BiFunction<T1, T2, C> to) {
		return new class_9139<>() {
			public C decode(B buf) { return to.apply(c1.decode(buf), c2.decode(buf)); }

			public void encode(B buf, C value) {
				c1.encode(buf, f1.apply(value));
				c2.encode(buf, f2.apply(value));
			}
		};
	}

	default <O> class_9139<B, O> method_56433(class_9140<B, V, O> function) { return function.apply(this); }

	@FunctionalInterface
	interface class_9140<B, S, T> {
		class_9139<B, T> apply(class_9139<B, S> codec);
	}
}
