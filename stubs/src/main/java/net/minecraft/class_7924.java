// Stand-in for Minecraft's RegistryKeys (net.minecraft.class_7924): only what the mod calls.
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_1320>> field_41251 = of("attribute");
	public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
	public static final class_5321<class_2378<class_9331<?>>> field_49659 = of("data_component_type");
	public static final class_5321<class_2378<class_8110>> field_42534 = of("damage_type");
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = of("entity_type");
	public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
	/**
	 * The game's key for this registry is creative_mode_tab; this stub names it item_group
	 * instead.
	 */
	public static final class_5321<class_2378<class_1761>> field_44688 = of("item_group");
	public static final class_5321<class_2378<class_3414>> field_41225 = of("sound_event");
	public static final class_5321<class_2378<class_1291>> field_41208 = of("mob_effect");
	public static final class_5321<class_2378<class_1959>> field_41236 = of("worldgen/biome");
	public static final class_5321<class_2378<class_52>> field_50079 = of("loot_table");

	private static <T> class_5321<class_2378<T>> of(String id) { return class_5321.method_29180(class_2960.method_60656(id)); }
}
