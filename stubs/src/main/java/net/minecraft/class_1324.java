// Stand-in for Minecraft's EntityAttributeInstance (net.minecraft.class_1324): base value and modifiers, computed as the game does.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class class_1324 {
	private final class_6880<class_1320> type;
	private final Consumer<class_1324> updateCallback;
	private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
	private final Set<class_2960> persistent = new HashSet<>();
	private double baseValue;

	public class_1324(class_6880<class_1320> type, Consumer<class_1324> updateCallback) {
		this.type = type;
		this.updateCallback = updateCallback;
		this.baseValue = type.comp_349().method_6169();
	}

	public double method_6201() { return baseValue; }

	public void method_6192(double baseValue) {
		if (baseValue == this.baseValue) return;
		this.baseValue = baseValue;
		updateCallback.accept(this);
	}

	public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }

	public void method_26835(class_1322 modifier) {
		if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		updateCallback.accept(this);
	}

	public boolean method_6200(class_2960 id) {
		persistent.remove(id);
		if (modifiers.remove(id) == null) return false;
		updateCallback.accept(this);
		return true;
	}

	/**
	 * This stub recomputes the value on every call, while the game caches it and recomputes only
	 * after a change marks it dirty; the result is the same.
	 */
	public double method_6194() {
		double base = baseValue;
		for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) base += m.comp_2449();
		double value = base;
		for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) value += base * m.comp_2449();
		for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
		return type.comp_349().method_6165(value);
	}

	// Saved as the game saves it: the base value and the persistent modifiers.
	public class_2487 method_26857() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("id", String.valueOf(class_7923.field_41190.method_10221(type.comp_349())));
		nbt.method_10549("base", baseValue);
		class_2499 list = new class_2499();
		for (class_2960 id : persistent) list.add(modifiers.get(id).method_26860());
		if (!list.isEmpty()) nbt.method_10566("modifiers", list);
		return nbt;
	}

	public void method_26856(class_2487 nbt) {
		this.baseValue = nbt.method_10574("base");
		class_2499 list = nbt.method_10554("modifiers", 10);
		for (int i = 0; i < list.size(); i++) {
			class_1322 modifier = class_1322.method_26859(list.method_10602(i));
			modifiers.put(modifier.comp_2447(), modifier);
			persistent.add(modifier.comp_2447());
		}
		updateCallback.accept(this);
	}
}
