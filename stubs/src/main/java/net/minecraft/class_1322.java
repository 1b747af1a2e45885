// Stand-in for Minecraft's EntityAttributeModifier (net.minecraft.class_1322): only what the mod calls.
package net.minecraft;

public record class_1322(class_2960 comp_2447, double comp_2449, class_1323 comp_2450) {
	public enum class_1323 {
		field_6328("add_value"), field_6330("add_multiplied_base"), field_6331("add_multiplied_total");

		private final String name;

		class_1323(String name) { this.name = name; }
	}

	public class_2487 method_26860() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("id", comp_2447.toString());
		nbt.method_10549("amount", comp_2449);
		nbt.method_10582("operation", comp_2450.name);
		return nbt;
	}

	public static class_1322 method_26859(class_2487 nbt) {
		class_1323 op = class_1323.field_6328;
		// An unknown operation becomes add_value here; the game logs a warning and returns null.
		for (class_1323 o : class_1323.values()) if (o.name.equals(nbt.method_10558("operation"))) op = o;
		return new class_1322(class_2960.method_12829(nbt.method_10558("id")), nbt.method_10574("amount"), op);
	}
}
