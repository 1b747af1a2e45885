// Stand-in for Minecraft's Direction (net.minecraft.class_2350): only what the mod calls.
package net.minecraft;

import java.util.Arrays;
import java.util.Iterator;

public enum class_2350 implements class_3542 {
	field_11033("down", 0, -1, 0), field_11036("up", 0, 1, 0), field_11043("north", 0, 0, -1),
	field_11035("south", 0, 0, 1), field_11039("west", -1, 0, 0), field_11034("east", 1, 0, 0);

	private final String name;
	private final int dx, dy, dz;

	class_2350(String name, int dx, int dy, int dz) {
		this.name = name;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}

	public int method_10148() { return dx; }
	public int method_10165() { return dz; }

	@Override public String method_15434() { return name; }

	public enum class_2351 implements class_3542 {
		/**
		 * Only x and y are declared here, unlike the game's axis enum, which also has z;
		 * method_10173 gives z for any constant other than these two.
		 */
		field_11048("x"), field_11052("y");

		private final String name;

		class_2351(String name) { this.name = name; }

		public double method_10173(double x, double y, double z) { return this == field_11048 ? x : this == field_11052 ? y : z; }

		@Override public String method_15434() { return name; }
	}

	public enum class_2353 implements Iterable<class_2350> {
		field_11062(field_11043, field_11034, field_11035, field_11039);

		private final class_2350[] directions;

		class_2353(class_2350... directions) { this.directions = directions; }

		@Override public Iterator<class_2350> iterator() { return Arrays.asList(directions).iterator(); }
	}
}
