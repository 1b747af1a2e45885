// Stand-in for Minecraft's DefaultAttributeContainer (net.minecraft.class_5132): an entity type's attributes and their defaults.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_5132 {
	private final Map<class_6880<class_1320>, class_1324> instances;

	public class_5132(Map<class_6880<class_1320>, class_1324> instances) { this.instances = Map.copyOf(instances); }

	private class_1324 require(class_6880<class_1320> attribute) {
		class_1324 instance = instances.get(attribute);
		if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
		return instance;
	}

	public double method_26864(class_6880<class_1320> attribute) { return require(attribute).method_6194(); }

	public boolean method_27310(class_6880<class_1320> attribute) { return instances.containsKey(attribute); }

	// A fresh instance for one entity, starting from this template's base value.
	public class_1324 method_26865(Consumer<class_1324> updateCallback, class_6880<class_1320> attribute) {
		class_1324 template = instances.get(attribute);
		if (template == null) return null;
		class_1324 instance = new class_1324(attribute, updateCallback);
		// Only the base value is copied here; the game copies the template's modifiers as well.
		instance.method_6192(template.method_6201());
		return instance;
	}

	public static class_5133 method_26861() { return new class_5133(); }

	public static class class_5133 {
		private final Map<class_6880<class_1320>, class_1324> instances = new LinkedHashMap<>();

		public class_5133 method_26867(class_6880<class_1320> attribute) { return method_26868(attribute, attribute.comp_349().method_6169()); }

		public class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) {
			class_1324 instance = instances.computeIfAbsent(attribute, a -> new class_1324(a, i -> {}));
			instance.method_6192(baseValue);
			return this;
		}

		public class_5132 method_26866() { return new class_5132(instances); }
	}
}
