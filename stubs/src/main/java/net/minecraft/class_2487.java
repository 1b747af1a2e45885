// Stand-in for Minecraft's NbtCompound (net.minecraft.class_2487): only what the mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
	private final Map<String, class_2520> entries = new LinkedHashMap<>();

	public class_2487() {}

	@Override public byte method_10711() { return 10; }

	public Set<String> method_10541() { return entries.keySet(); }

	/**
	 * A null element is stored as given in this stub, unlike the game's compound, which rejects it
	 * with IllegalArgumentException; once stored, it makes method_10707 throw when it copies that
	 * entry.
	 */
	public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }

	public class_2520 method_10580(String key) { return entries.get(key); }

	public byte method_10540(String key) {
		class_2520 e = entries.get(key);
		return e == null ? 0 : e.method_10711();
	}

	public boolean method_10545(String key) { return entries.containsKey(key); }

	/** True if the key holds this type; 99 matches any number. */
	public boolean method_10573(String key, int type) {
		int t = method_10540(key);
		return t == type || type == 99 && t >= 1 && t <= 6;
	}

	public void method_10551(String key) { entries.remove(key); }

	public void method_10567(String key, byte v) { entries.put(key, class_2481.method_23233(v)); }
	public void method_10569(String key, int v) { entries.put(key, class_2497.method_23247(v)); }
	public void method_10544(String key, long v) { entries.put(key, class_2503.method_23251(v)); }
	public void method_10548(String key, float v) { entries.put(key, class_2494.method_23244(v)); }
	public void method_10549(String key, double v) { entries.put(key, class_2489.method_23241(v)); }
	public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); }
	public void method_10556(String key, boolean v) { entries.put(key, class_2481.method_23234(v)); }
	public void method_25927(String key, UUID v) { entries.put(key, class_2512.method_25929(v)); }

	private class_2514 number(String key) { return method_10573(key, 99) ? (class_2514) entries.get(key) : null; }

	public byte method_10571(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10698(); }
	public int method_10550(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10701(); }
	public long method_10537(String key) { class_2514 n = number(key); return n == null ? 0L : n.method_10699(); }
	public float method_10583(String key) { class_2514 n = number(key); return n == null ? 0.0F : n.method_10700(); }
	public double method_10574(String key) { class_2514 n = number(key); return n == null ? 0.0 : n.method_10697(); }
	public boolean method_10577(String key) { return method_10571(key) != 0; }

	public String method_10558(String key) { return method_10573(key, 8) ? entries.get(key).method_10714() : ""; }

	public class_2487 method_10562(String key) { return method_10573(key, 10) ? (class_2487) entries.get(key) : new class_2487(); }

	/** The list under a key if its elements have the given type (or it is empty), else a new empty list. */
	public class_2499 method_10554(String key, int type) {
		if (method_10540(key) == 9) {
			class_2499 list = (class_2499) entries.get(key);
			if (list.isEmpty() || list.method_10601() == type) return list;
		}
		return new class_2499();
	}

	public boolean method_25928(String key) { return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4; }

	public UUID method_25926(String key) { return class_2512.method_25930(entries.get(key)); }

	@Override public class_2487 method_10707() {
		class_2487 copy = new class_2487();
		entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
		return copy;
	}

	@Override public String method_10714() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, class_2520> e : entries.entrySet()) {
			if (sb.length() > 1) sb.append(',');
			String k = e.getKey();
			sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : class_2519.method_10706(k)).append(':').append(e.getValue());
		}
		return sb.append('}').toString();
	}

	@Override public boolean equals(Object o) { return this == o || o instanceof class_2487 c && c.entries.equals(entries); }

	@Override public int hashCode() { return entries.hashCode(); }

	@Override public String toString() { return method_10714(); }
}
