// Stand-in for Minecraft's Bootstrap (net.minecraft.class_2966): registers the vanilla content once, before mods initialise.
package net.minecraft;

import java.util.List;

public final class class_2966 {
	private static boolean initialized;

	public static synchronized void method_12851() {
		if (initialized) return;
		initialized = true;
		// Reading one field of each holder runs its static registration.
		List.of(class_9334.field_49636, class_1802.field_8162, class_2246.field_10124, class_5134.field_23716, class_1294.field_5909,
				class_3417.field_15152, class_7706.field_40205);
	}
}
