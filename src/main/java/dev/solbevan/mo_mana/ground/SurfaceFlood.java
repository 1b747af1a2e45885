package dev.solbevan.mo_mana.ground;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Shapes a field to the ground. Starting from the surface beneath a point, {@link #spread} walks
 * horizontally from column to column over standable blocks, out to the field's radius, stepping up
 * at most one block and down at most three.
 *
 * <p>A position is standable when it has no collision shape and the block below it has one.</p>
 */
public final class SurfaceFlood {
	/** The deepest drop a field steps down onto. A deeper drop stops it. */
	private static final int STEP_DOWN = 3;

	/** How high a field climbs onto a neighbouring column. */
	private static final int STEP_UP = 1;

	public record Cell(int dx, int dz, float surfaceYOffset, int distance) {
	}

	public record Flood(class_2338 origin, List<Cell> cells) {
		public boolean isEmpty() {
			return this.cells.isEmpty();
		}
	}

	private SurfaceFlood() {
	}

	/**
	 * Flood from the surface beneath {@code center}, horizontally outward to {@code radius}.
	 *
	 * @param maxCells upper bound on the number of cells produced
	 */
	public static Flood spread(class_1922 world, class_243 center, double radius, int maxCells) {
		// When no surface is found, the flood is returned with no cells at the unadjusted centre
		// block.
		class_2338 origin = surfaceUnder(world, class_2338.method_49638(center));
		List<Cell> cells = new ArrayList<>();
		if (origin == null) {
			return new Flood(class_2338.method_49638(center), cells);
		}
		// Rounded up so a fractional radius still covers its edge column, e.g. 2.3 gives a square
		// limit of 3 before the circle test.
		int limit = (int) Math.ceil(radius);
		Set<Long> seen = new HashSet<>();
		Deque<class_2338> frontier = new ArrayDeque<>();
		Deque<Integer> distances = new ArrayDeque<>();
		frontier.add(origin);
		distances.add(0);
		seen.add(columnKey(origin.method_10263(), origin.method_10260()));

		// Breadth-first, so distances grow in order and maxCells keeps the nearest cells.
		while (!frontier.isEmpty() && cells.size() < maxCells) {
			class_2338 surface = frontier.poll();
			int distance = distances.poll();
			cells.add(new Cell(surface.method_10263() - origin.method_10263(),
					surface.method_10260() - origin.method_10260(),
					surface.method_10264() - origin.method_10264(), distance));

			for (class_2350 direction : class_2350.class_2353.field_11062) {
				int nx = surface.method_10263() + direction.method_10148();
				int nz = surface.method_10260() + direction.method_10165();
				if (Math.abs(nx - origin.method_10263()) > limit || Math.abs(nz - origin.method_10260()) > limit) {
					continue;
				}
				// Circle, not square.
				double dx = nx + 0.5 - center.field_1352;
				double dz = nz + 0.5 - center.field_1350;
				// Distances are measured from the real centre to column centres, so the circle
				// follows the point, not the origin block.
				if (dx * dx + dz * dz > radius * radius) {
					continue;
				}
				class_2338 next = steppedSurface(world, nx, surface.method_10264(), nz);
				// Each column is added at most once, taking the first height reached; blocked
				// columns are not marked and may still be reached from another neighbour.
				if (next != null && seen.add(columnKey(nx, nz))) {
					frontier.add(next);
					distances.add(distance + 1);
				}
			}
		}
		return new Flood(origin, cells);
	}

	public static long columnKey(int x, int z) {
		// Packs x into the high 32 bits and z into the low 32, masking so a negative z does not
		// overwrite x's bits.
		return (((long) x) & 0xFFFF_FFFFL) << 32 | ((long) z & 0xFFFF_FFFFL);
	}

	public static long columnKey(class_243 pos) {
		return columnKey(class_3532.method_15357(pos.field_1352), class_3532.method_15357(pos.field_1350));
	}

	/**
	 * The highest standable position from one block above {@code near} down to four blocks below it,
	 * or null if there is none.
	 */
	private static class_2338 surfaceUnder(class_1922 world, class_2338 near) {
		// Searches from one above down to four below, highest first, and returns the first
		// standable position.
		for (int y = near.method_10264() + 1; y >= near.method_10264() - 4; y--) {
			class_2338 candidate = new class_2338(near.method_10263(), y, near.method_10260());
			if (standable(world, candidate)) {
				return candidate;
			}
		}
		return null;
	}

	private static class_2338 steppedSurface(class_1922 world, int x, int fromY, int z) {
		// Tries heights from one up to three down, highest first, so climbing wins over dropping.
		for (int y = fromY + STEP_UP; y >= fromY - STEP_DOWN; y--) {
			class_2338 candidate = new class_2338(x, y, z);
			if (standable(world, candidate)) {
				return candidate;
			}
		}
		return null;
	}

	/** Open space here, and something to stand on just below. */
	private static boolean standable(class_1922 world, class_2338 pos) {
		if (!world.method_8320(pos).method_26220(world, pos).method_1110()) {
			return false;
		}
		class_2338 below = pos.method_10074();
		return !world.method_8320(below).method_26220(world, below).method_1110();
	}
}
