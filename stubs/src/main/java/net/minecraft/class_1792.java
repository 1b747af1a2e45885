// Stand-in for Minecraft's Item (net.minecraft.class_1792): only what the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1792 implements class_1935 {
	final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1792(class_1793 settings) {
		// Only stack size, rarity and empty attribute modifiers; the game's defaults also include
		// lore, enchantments and repair cost.
		components.put(class_9334.field_50071, settings.maxCount);
		components.put(class_9334.field_50073, settings.rarity);
		components.put(class_9334.field_49636, class_9285.field_49326);
		if (settings.maxDamage > 0) {
			components.put(class_9334.field_50072, settings.maxDamage);
			components.put(class_9334.field_49629, 0);
		}
	}

	@Override public class_1792 method_8389() { return this; }

	public String method_7876() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	public class_2561 method_7864(class_1799 stack) { return class_2561.method_43471(method_7876()); }

	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return class_1271.method_22430(user.method_5998(hand));
	}

	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { return stack; }

	public int method_7881(class_1799 stack, class_1309 user) { return 0; }

	public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }

	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {}

	public boolean method_31566(class_1799 stack, class_1799 otherStack, class_1735 slot, class_5536 clickType,
			class_1657 player, class_5630 cursorStackReference) {
		return false;
	}

	public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {}

	@Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

	public static class class_1793 {
		int maxCount = 64;
		int maxDamage;
		class_1814 rarity = class_1814.field_8906;

		public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }

		public class_1793 method_7894(class_1814 rarity) { this.rarity = rarity; return this; }
	}

	public interface class_9635 {
	}
}
