// Stand-in for Minecraft's AttributeContainer (net.minecraft.class_5131): one entity's attribute instances over its type's defaults.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5131 {
	private final Map<class_6880<class_1320>, class_1324> custom = new HashMap<>();
	private final class_5132 fallback;

	public class_5131(class_5132 defaults) { this.fallback = defaults; }

	public class_1324 method_45329(class_6880<class_1320> attribute) {
		class_1324 instance = custom.get(attribute);
		if (instance == null) {
			// Passes a no-op change callback, so changes are not queued for syncing as in the
			// game's container.
			instance = fallback.method_26865(i -> {}, attribute);
			if (instance != null) custom.put(attribute, instance);
		}
		return instance;
	}

	public boolean method_45331(class_6880<class_1320> attribute) { return custom.get(attribute) != null || fallback.method_27310(attribute); }

	public double method_45327(class_6880<class_1320> attribute) {
		class_1324 instance = custom.get(attribute);
		return instance != null ? instance.method_6194() : fallback.method_26864(attribute);
	}

	public class_2499 method_26854() {
		class_2499 list = new class_2499();
		for (class_1324 instance : custom.values()) list.add(instance.method_26857());
		return list;
	}

	public void method_26850(class_2499 list) {
		for (int i = 0; i < list.size(); i++) {
			class_2487 nbt = list.method_10602(i);
			class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
			class_1320 attribute = id == null ? null : class_7923.field_41190.method_17966(id).orElse(null);
			class_1324 instance = attribute == null ? null : method_45329(class_7923.field_41190.method_47983(attribute));
			if (instance != null) instance.method_26856(nbt);
		}
	}
}
