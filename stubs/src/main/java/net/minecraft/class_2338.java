// Stand-in for Minecraft's BlockPos (net.minecraft.class_2338): only what the mod calls.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class class_2338 extends class_2382 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);

	public class_2338(int x, int y, int z) { super(x, y, z); }

	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
	}

	public static class_2338 method_49638(class_2374 pos) { return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215()); }

	/** Packs x and z into 26 bits each and y into 12 bits, as the game does. */
	public static long method_10064(int x, int y, int z) {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) y & 0xFFFL) | ((long) z & 0x3FFFFFFL) << 12;
	}

	public long method_10063() { return method_10064(x, y, z); }

	public static class_2338 method_10092(long l) {
		return new class_2338((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38));
	}

	public class_2338 method_10069(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz); }

	public class_2338 method_10084() { return method_10086(1); }
	public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
	public class_2338 method_10074() { return method_10087(1); }
	public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }

	public class_2338 method_10062() { return this; }

	public class_2339 method_25503() { return new class_2339(x, y, z); }

	/** Every position in the box spanned by two corners; one mutable position is reused, as in the game. */
	public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
		int minX = Math.min(a.x, b.x), minY = Math.min(a.y, b.y), minZ = Math.min(a.z, b.z);
		int sx = Math.max(a.x, b.x) - minX + 1, sy = Math.max(a.y, b.y) - minY + 1, sz = Math.max(a.z, b.z) - minZ + 1;
		long total = (long) sx * sy * sz;
		return () -> new Iterator<>() {
			final class_2339 pos = new class_2339();
			long index;

			public boolean hasNext() { return index < total; }

			public class_2338 next() {
				if (index >= total) throw new NoSuchElementException();
				long i = index++;
				int ix = (int) (i % sx), iy = (int) (i / sx % sy), iz = (int) (i / sx / sy);
				return pos.method_10103(minX + ix, minY + iy, minZ + iz);
			}
		};
	}

	public static class class_2339 extends class_2338 {
		public class_2339() { super(0, 0, 0); }

		public class_2339(int x, int y, int z) { super(x, y, z); }

		public class_2339 method_10103(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		@Override public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

		@Override public class_2338 method_10062() { return new class_2338(x, y, z); }
	}
}
