// Stand-in for Minecraft's Vec3d (net.minecraft.class_243): only what the mod calls.
package net.minecraft;

public class class_243 implements class_2374 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		field_1352 = x;
		field_1351 = y;
		field_1350 = z;
	}

	public class_243(org.joml.Vector3f v) { this(v.x(), v.y(), v.z()); }

	public static class_243 method_24953(class_2382 v) { return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5); }

	/** Unit vector for a pitch and yaw in degrees, as the game's look vector. */
	public static class_243 method_1030(float pitch, float yaw) {
		float f = class_3532.method_15362(-yaw * 0.017453292F - (float) Math.PI);
		float g = class_3532.method_15374(-yaw * 0.017453292F - (float) Math.PI);
		float h = -class_3532.method_15362(-pitch * 0.017453292F);
		float i = class_3532.method_15374(-pitch * 0.017453292F);
		return new class_243(g * h, i, f * h);
	}

	public class_243 method_1029() {
		double d = Math.sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350);
		return d < 1.0E-4 ? field_1353 : new class_243(field_1352 / d, field_1351 / d, field_1350 / d);
	}

	public double method_1026(class_243 v) { return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350; }

	public class_243 method_1036(class_243 v) {
		return new class_243(field_1351 * v.field_1350 - field_1350 * v.field_1351, field_1350 * v.field_1352 - field_1352 * v.field_1350,
				field_1352 * v.field_1351 - field_1351 * v.field_1352);
	}

	public class_243 method_1020(class_243 v) { return method_1023(v.field_1352, v.field_1351, v.field_1350); }

	public class_243 method_1023(double x, double y, double z) { return method_1031(-x, -y, -z); }

	public class_243 method_1019(class_243 v) { return method_1031(v.field_1352, v.field_1351, v.field_1350); }

	public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }

	public boolean method_24802(class_2374 pos, double distance) { return method_1028(pos.method_10216(), pos.method_10214(), pos.method_10215()) < distance * distance; }

	public double method_1022(class_243 v) { return Math.sqrt(method_1025(v)); }

	public double method_1025(class_243 v) { return method_1028(v.field_1352, v.field_1351, v.field_1350); }

	public double method_1028(double x, double y, double z) {
		double dx = x - field_1352, dy = y - field_1351, dz = z - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	public class_243 method_1021(double f) { return method_18805(f, f, f); }

	public class_243 method_18805(double x, double y, double z) { return new class_243(field_1352 * x, field_1351 * y, field_1350 * z); }

	public class_243 method_22882() { return method_1021(-1.0); }

	public double method_1033() { return Math.sqrt(method_1027()); }

	public double method_1027() { return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350; }

	public class_243 method_35590(class_243 to, double delta) {
		return new class_243(class_3532.method_16436(delta, field_1352, to.field_1352), class_3532.method_16436(delta, field_1351, to.field_1351),
				class_3532.method_16436(delta, field_1350, to.field_1350));
	}

	public org.joml.Vector3f method_46409() { return new org.joml.Vector3f((float) field_1352, (float) field_1351, (float) field_1350); }

	@Override public double method_10216() { return field_1352; }
	@Override public double method_10214() { return field_1351; }
	@Override public double method_10215() { return field_1350; }

	@Override public boolean equals(Object o) {
		return this == o || o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
				&& Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
	}

	@Override public int hashCode() { return java.util.Objects.hash(field_1352, field_1351, field_1350); }

	@Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
