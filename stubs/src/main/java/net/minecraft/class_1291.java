// Stand-in for Minecraft's StatusEffect (net.minecraft.class_1291): category, colour and the attribute modifiers it applies.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1291 {
	private final class_4081 category;
	private final int color;
	private final Map<class_6880<class_1320>, class_1322> modifiers = new LinkedHashMap<>();

	public class_1291(class_4081 category, int color) {
		this.category = category;
		this.color = color;
	}

	public String method_5567() {
		// An unregistered effect gives a null id here and the next line throws, where the game's
		// key falls back to an "unregistered_sadface" name.
		class_2960 id = class_7923.field_41174.method_10221(this);
		return "effect." + id.method_12836() + "." + id.method_12832();
	}

	public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 operation) {
		modifiers.put(attribute, new class_1322(id, amount, operation));
		return this;
	}

	// Each modifier scales with the level (amplifier + 1), as the game does.
	public void method_52520(class_5131 attributes, int amplifier) {
		modifiers.forEach((attribute, m) -> {
			class_1324 instance = attributes.method_45329(attribute);
			if (instance == null) return;
			instance.method_6200(m.comp_2447());
			instance.method_26835(new class_1322(m.comp_2447(), m.comp_2449() * (amplifier + 1), m.comp_2450()));
		});
	}

	public void method_5562(class_5131 attributes) {
		modifiers.forEach((attribute, m) -> {
			class_1324 instance = attributes.method_45329(attribute);
			if (instance != null) instance.method_6200(m.comp_2447());
		});
	}
}
