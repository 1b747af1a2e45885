// Stand-in for Minecraft's Registries (net.minecraft.class_7923): the static registries; their vanilla entries are registered by the classes that own them.
package net.minecraft;

/**
 * Holds only the root registry and eight others, a small part of the game's Registries.
 */
public final class class_7923 {
	public static final class_2370<class_2378<?>> field_41167 = new class_2370<>(class_5321.method_29180(class_2960.method_60656("root")));
	public static final class_2378<class_1320> field_41190 = add(new class_2370<>(class_7924.field_41251));
	public static final class_7922<class_2248> field_41175 = add(new class_2348<>("air", class_7924.field_41254));
	public static final class_7922<class_1792> field_41178 = add(new class_2348<>("air", class_7924.field_41197));
	public static final class_7922<class_1299<?>> field_41177 = add(new class_2348<>("pig", class_7924.field_41266));
	public static final class_2378<class_1761> field_44687 = add(new class_2370<>(class_7924.field_44688));
	public static final class_2378<class_3414> field_41172 = add(new class_2370<>(class_7924.field_41225));
	public static final class_2378<class_1291> field_41174 = add(new class_2370<>(class_7924.field_41208));
	public static final class_2378<class_9331<?>> field_49658 = add(new class_2370<>(class_7924.field_49659));

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <R extends class_2370<?>> R add(R registry) {
		field_41167.add((class_5321) class_5321.method_29179((class_5321) field_41167.method_30517(), registry.method_30517().method_29177()), registry);
		return registry;
	}
}
