// Stand-in for Minecraft's Blocks (net.minecraft.class_2246): the vanilla blocks the mod and host name.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().method_9634().method_42327().method_51371().method_26250()) {
		@Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }
	});
	public static final class_2248 field_10340 = register("stone", class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f));
	public static final class_2248 field_10255 = register("gravel", class_4970.class_2251.method_9637().method_9632(0.6f));
	public static final class_2248 field_28888 = register("deepslate", class_4970.class_2251.method_9637().method_9629(3.0f, 6.0f));
	/**
	 * A plain block here: it never spreads, burns anything or goes out, unlike the game's fire.
	 */
	public static final class_2248 field_10036 = register("fire", new class_2248(class_4970.class_2251.method_9637().method_51371().method_9634().method_9632(0.0f).method_9631(state -> 15).method_42327()) {
		@Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return FIRE_SHAPE; }
	});

	private static final class_265 FIRE_SHAPE = class_2248.method_9541(0, 0, 0, 16, 1, 16);

	private static class_2248 register(String id, class_4970.class_2251 settings) { return register(id, new class_2248(settings)); }

	private static class_2248 register(String id, class_2248 block) {
		return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block);
	}
}
