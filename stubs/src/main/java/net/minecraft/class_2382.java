// Stand-in for Minecraft's Vec3i (net.minecraft.class_2382): only what the mod calls.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
	protected int x;
	protected int y;
	protected int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int method_10263() { return x; }
	public int method_10264() { return y; }
	public int method_10260() { return z; }

	/** Squared distance from this block's center to a position. */
	public double method_19770(class_2374 pos) {
		double dx = x + 0.5 - pos.method_10216(), dy = y + 0.5 - pos.method_10214(), dz = z + 0.5 - pos.method_10215();
		return dx * dx + dy * dy + dz * dz;
	}

	public int method_19455(class_2382 v) { return Math.abs(v.x - x) + Math.abs(v.y - y) + Math.abs(v.z - z); }

	@Override public boolean equals(Object o) {
		return this == o || o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
	}

	@Override public int hashCode() { return (y + z * 31) * 31 + x; }

	@Override public int compareTo(class_2382 o) {
		return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
	}

	@Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
