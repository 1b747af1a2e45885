// Stand-in for Minecraft's DataComponentTypes (net.minecraft.class_9334): the vanilla components the mod and stand-ins use.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9334 {
	/**
	 * No codec here, so stack NBT skips the name, rarity and attribute modifiers, all of which the
	 * game saves.
	 */
	public static final class_9331<class_2561> field_49631 = register("custom_name", class_9331.<class_2561>method_57873());
	public static final class_9331<Integer> field_49629 = register("damage", class_9331.<Integer>method_57873().method_57881(Codec.INT));
	public static final class_9331<Integer> field_50072 = register("max_damage", class_9331.<Integer>method_57873().method_57881(Codec.INT));
	public static final class_9331<Integer> field_50071 = register("max_stack_size", class_9331.<Integer>method_57873().method_57881(Codec.INT));
	public static final class_9331<class_1814> field_50073 = register("rarity", class_9331.<class_1814>method_57873());
	public static final class_9331<class_9285> field_49636 = register("attribute_modifiers", class_9331.<class_9285>method_57873());

	private static <T> class_9331<T> register(String id, class_9331.class_9332<T> builder) {
		return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(id), builder.method_57880());
	}
}
