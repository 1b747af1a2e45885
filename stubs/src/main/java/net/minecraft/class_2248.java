// Stand-in for Minecraft's Block (net.minecraft.class_2248): only what the mod and stand-ins call.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 {
	public static final MapCodec<class_2248> field_46280 = MapCodec.unit(() -> new class_2248(class_4970.class_2251.method_9637()));
	// Raw ids of block states, handed out in the order states are first asked for.
	private static final List<class_2680> STATE_IDS = new ArrayList<>();
	private static final Map<class_2680, Integer> RAW_IDS = new IdentityHashMap<>();

	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		this.field_10647 = builder.method_11668(class_2248::method_9564, class_2680::new);
		method_9590(field_10647.method_11664());
	}

	@Override protected MapCodec<? extends class_2248> method_53969() { return field_46280; }

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

	public class_2689<class_2248, class_2680> method_9595() { return field_10647; }

	protected final void method_9590(class_2680 state) { this.defaultState = state; }

	public final class_2680 method_9564() { return defaultState; }

	public float method_9499() { return slipperiness; }

	public class_6880<class_2248> method_40142() { return class_7923.field_41175.method_47983(this); }

	public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return class_259.method_1081(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
	}

	/**
	 * Ids here depend on the order of requests; the game fixes them when blocks register.
	 */
	public static synchronized int method_9507(class_2680 state) {
		if (state == null) return 0;
		return RAW_IDS.computeIfAbsent(state, s -> { STATE_IDS.add(s); return STATE_IDS.size() - 1; });
	}

	@Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
