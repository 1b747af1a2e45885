// Stand-in for Minecraft's Items (net.minecraft.class_1802): the vanilla items the mod names.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8469 = register("glass_bottle", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8687 = register("emerald", new class_1792(new class_1792.class_1793()));

	private static class_1792 register(String id, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
	}
}
