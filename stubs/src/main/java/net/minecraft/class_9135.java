// Stand-in for Minecraft's PacketCodecs (net.minecraft.class_9135): only what the mod calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class class_9135 {
	/** An enum-like value sent as the var-int index that the two functions map. */
	public static <T> class_9139<ByteBuf, T> method_56375(IntFunction<T> fromIndex, ToIntFunction<T> toIndex) {
		return class_9139.method_56438((v, b) -> class_2540.writeVarInt(b, toIndex.applyAsInt(v)), b -> fromIndex.apply(class_2540.readVarInt(b)));
	}

	/** A list sent as its var-int size and then each element. */
	public static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
		return codec -> class_9139.method_56438((list, b) -> {
			class_2540.writeVarInt(b, list.size());
			for (V v : list) codec.encode(b, v);
		}, b -> {
			int n = class_2540.readVarInt(b);
			List<V> out = new ArrayList<>(Math.min(n, 65536));
			for (int i = 0; i < n; i++) out.add(codec.decode(b));
			return out;
		});
	}
}
