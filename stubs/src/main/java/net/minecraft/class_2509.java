// Stand-in for Minecraft's NbtOps (net.minecraft.class_2509): the NBT format for codecs.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_2509 implements DynamicOps<class_2520> {
	public static final class_2509 field_11560 = new class_2509();

	private class_2509() {}

	@Override public class_2520 empty() { return new class_2487(); }
	@Override public class_2520 createString(String v) { return class_2519.method_23256(v); }
	@Override public class_2520 createBoolean(boolean v) { return class_2481.method_23234(v); }

	@Override public class_2520 createNumeric(Number v) {
		if (v instanceof Byte b) return class_2481.method_23233(b);
		if (v instanceof Integer || v instanceof Short) return class_2497.method_23247(v.intValue());
		if (v instanceof Long l) return class_2503.method_23251(l);
		if (v instanceof Float f) return class_2494.method_23244(f);
		return class_2489.method_23241(v.doubleValue());
	}

	@Override public class_2520 createList(List<class_2520> values) {
		class_2499 list = new class_2499();
		list.addAll(values);
		return list;
	}

	@Override public class_2520 createMap(Map<String, class_2520> values) {
		class_2487 nbt = new class_2487();
		values.forEach(nbt::method_10566);
		return nbt;
	}

	@Override public DataResult<String> getStringValue(class_2520 in) {
		return in instanceof class_2519 s ? DataResult.success(s.method_10714()) : DataResult.error(() -> "Not a string: " + in);
	}

	@Override public DataResult<Number> getNumberValue(class_2520 in) {
		return in instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error(() -> "Not a number: " + in);
	}

	@Override public DataResult<List<class_2520>> getList(class_2520 in) {
		return in instanceof class_2499 l ? DataResult.success(new ArrayList<>(l)) : DataResult.error(() -> "Not a list: " + in);
	}

	@Override public DataResult<Map<String, class_2520>> getMap(class_2520 in) {
		if (!(in instanceof class_2487 c)) return DataResult.error(() -> "Not a map: " + in);
		Map<String, class_2520> out = new LinkedHashMap<>();
		for (String k : c.method_10541()) out.put(k, c.method_10580(k));
		return DataResult.success(out);
	}
}
