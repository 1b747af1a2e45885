// Stand-in for Minecraft's StatusEffects (net.minecraft.class_1294): the vanilla effects the mod names.
package net.minecraft;

public final class class_1294 {
	public static final class_6880<class_1291> field_5909 = register("slowness", new class_1291(class_4081.field_18272, 0x8BAFE0)
			.method_5566(class_5134.field_23719, class_2960.method_60656("effect.slowness"), -0.15, class_1322.class_1323.field_6331));
	public static final class_6880<class_1291> field_5901 = register("mining_fatigue", new class_1291(class_4081.field_18272, 0x4A4217)
			.method_5566(class_5134.field_23723, class_2960.method_60656("effect.mining_fatigue"), -0.1, class_1322.class_1323.field_6331));
	public static final class_6880<class_1291> field_5916 = register("nausea", new class_1291(class_4081.field_18272, 0x551D4A));
	public static final class_6880<class_1291> field_5919 = register("blindness", new class_1291(class_4081.field_18272, 0x1F1F23));

	private static class_6880<class_1291> register(String id, class_1291 effect) {
		return class_2378.method_47984(class_7923.field_41174, class_2960.method_60656(id), effect);
	}
}
