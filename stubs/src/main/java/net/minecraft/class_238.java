// Stand-in for Minecraft's Box (net.minecraft.class_238): only what the mod calls.
package net.minecraft;

import java.util.Optional;

public class class_238 {
	public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		field_1323 = Math.min(x1, x2);
		field_1322 = Math.min(y1, y2);
		field_1321 = Math.min(z1, z2);
		field_1320 = Math.max(x1, x2);
		field_1325 = Math.max(y1, y2);
		field_1324 = Math.max(z1, z2);
	}

	public class_238(class_2338 pos) { this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1); }

	public class_238(class_243 a, class_243 b) { this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350); }

	public class_238 method_1009(double x, double y, double z) {
		return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	public class_238 method_1014(double d) { return method_1009(d, d, d); }

	public class_238 method_1012(double x, double y, double z) {
		return new class_238(x < 0 ? field_1323 + x : field_1323, y < 0 ? field_1322 + y : field_1322, z < 0 ? field_1321 + z : field_1321,
				x > 0 ? field_1320 + x : field_1320, y > 0 ? field_1325 + y : field_1325, z > 0 ? field_1324 + z : field_1324);
	}

	public class_238 method_18804(class_243 v) { return method_1012(v.field_1352, v.field_1351, v.field_1350); }

	public class_238 method_989(double x, double y, double z) {
		return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	public class_238 method_996(class_2338 p) { return method_989(p.method_10263(), p.method_10264(), p.method_10260()); }

	public boolean method_1003(double x1, double y1, double z1, double x2, double y2, double z2) {
		return field_1323 < x2 && field_1320 > x1 && field_1322 < y2 && field_1325 > y1 && field_1321 < z2 && field_1324 > z1;
	}

	public boolean method_994(class_238 b) { return method_1003(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324); }

	public boolean method_1008(double x, double y, double z) {
		return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324;
	}

	public boolean method_1006(class_243 v) { return method_1008(v.field_1352, v.field_1351, v.field_1350); }

	public class_243 method_1005() { return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2); }

	public double method_17939() { return field_1320 - field_1323; }
	public double method_17940() { return field_1325 - field_1322; }
	public double method_17941() { return field_1324 - field_1321; }

	/** The first point where the segment from..to enters this box, if any (slab method). */
	public Optional<class_243> method_992(class_243 from, class_243 to) {
		// Unlike the game's box raycast, which only reports a face crossed strictly between the
		// two ends (with a small tolerance), this slab test also hits when from lies inside or on
		// the box, and then returns from itself because t[0] stays 0.
		double[] t = {0.0, 1.0};
		double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
		if (!clip(from.field_1352, dx, field_1323, field_1320, t) || !clip(from.field_1351, dy, field_1322, field_1325, t)
				|| !clip(from.field_1350, dz, field_1321, field_1324, t)) return Optional.empty();
		return Optional.of(from.method_1031(dx * t[0], dy * t[0], dz * t[0]));
	}

	private static boolean clip(double start, double delta, double min, double max, double[] t) {
		if (Math.abs(delta) < 1.0E-12) return start >= min && start <= max;
		double a = (min - start) / delta, b = (max - start) / delta;
		t[0] = Math.max(t[0], Math.min(a, b));
		t[1] = Math.min(t[1], Math.max(a, b));
		return t[0] <= t[1];
	}

	@Override public String toString() {
		return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
	}
}
