// Stand-in for Minecraft's EntityAttributes (net.minecraft.class_5134): the vanilla attributes, with the game's ids and ranges.
package net.minecraft;

public final class class_5134 {
	public static final class_6880<class_1320> field_23716 = register("generic.max_health", 20.0, 1.0, 1024.0, true);
	public static final class_6880<class_1320> field_23717 = register("generic.follow_range", 32.0, 0.0, 2048.0, false);
	public static final class_6880<class_1320> field_23718 = register("generic.knockback_resistance", 0.0, 0.0, 1.0, false);
	public static final class_6880<class_1320> field_23719 = register("generic.movement_speed", 0.7, 0.0, 1024.0, true);
	public static final class_6880<class_1320> field_23720 = register("generic.flying_speed", 0.4, 0.0, 1024.0, true);
	public static final class_6880<class_1320> field_23721 = register("generic.attack_damage", 2.0, 0.0, 2048.0, false);
	public static final class_6880<class_1320> field_23722 = register("generic.attack_knockback", 0.0, 0.0, 5.0, false);
	public static final class_6880<class_1320> field_23723 = register("generic.attack_speed", 4.0, 0.0, 1024.0, true);
	public static final class_6880<class_1320> field_23724 = register("generic.armor", 0.0, 0.0, 30.0, true);
	public static final class_6880<class_1320> field_23725 = register("generic.armor_toughness", 0.0, 0.0, 20.0, true);
	public static final class_6880<class_1320> field_23726 = register("generic.luck", 0.0, -1024.0, 1024.0, true);
	public static final class_6880<class_1320> field_47760 = register("generic.scale", 1.0, 0.0625, 16.0, true);

	private static class_6880<class_1320> register(String id, double fallback, double min, double max, boolean tracked) {
		return class_2378.method_47984(class_7923.field_41190, class_2960.method_60656(id),
				new class_1329("attribute.name." + id, fallback, min, max).method_26829(tracked));
	}
}
