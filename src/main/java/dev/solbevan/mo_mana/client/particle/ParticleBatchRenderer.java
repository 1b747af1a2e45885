/*
 * Turns a ParticleBatch into particles in a client world. emit seeds a Random, builds a Basis from
 * the forward vector and alignment, then for each index asks sample for a shape-specific offset
 * and launch direction. The offset is added to the raised origin plus optional jitter, and the
 * direction is scaled by a randomised speed. Every random draw comes from the one seeded Random in
 * a fixed order, so the same seed and batch reproduce the same formation.
 */
package dev.solbevan.mo_mana.client.particle;

import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_638;

public final class ParticleBatchRenderer {
	private static final class_243 UP = new class_243(0, 1, 0);

	private ParticleBatchRenderer() {}

	public static void emit(class_638 world, class_243 origin, class_243 forward, ParticleBatch batch,
			long seed) {
		Random random = new Random(seed);
		Basis basis = Basis.of(forward, batch.alignment());
		int count = batch.count();

		for (int i = 0; i < count; i++) {
			// t spreads indices evenly from 0 to 1 inclusive, so count 5 gives 0, 0.25, 0.5, 0.75
			// and 1; a single particle sits at the midpoint 0.5.
			double t = count == 1 ? 0.5 : (double) i / (count - 1);
			Sample sample = sample(batch, basis, random, i, t, count);
			class_243 position = origin.method_1031(0, batch.verticalOffset(), 0).method_1019(sample.position());
			if (batch.jitter() > 0) {
				position = position.method_1031(
					randomSigned(random) * batch.jitter(),
					randomSigned(random) * batch.jitter(),
					randomSigned(random) * batch.jitter()
				);
			}

			// Speed is drawn uniformly within speed plus or minus speedVariance and floored at
			// zero, so a variance larger than the speed leaves some particles at rest.
			double speed = Math.max(0, batch.speed() +
				randomSigned(random) * batch.speedVariance());
			// A direction of near-zero length is not normalised and gives zero velocity instead of
			// dividing by zero.
			class_243 velocity = sample.direction().method_1027() < 1.0E-8 ? class_243.field_1353 :
				sample.direction().method_1029().method_1021(speed);
			if (batch.invert()) velocity = velocity.method_22882();

			world.method_8466(
				batch.particle(), true,
				position.field_1352, position.field_1351, position.field_1350,
				velocity.field_1352, velocity.field_1351, velocity.field_1350
			);
		}
	}

	private static Sample sample(ParticleBatch batch, Basis basis, Random random, int index,
			double t, int count) {
		// Evenly spaced angle around the circle; unlike t it divides by count, so the last index
		// does not repeat the first: count 4 gives 0, 90, 180 and 270 degrees.
		double angle = Math.PI * 2 * index / Math.max(1, count);
		class_243 radial = basis.radial(angle);

		return switch (batch.shape()) {
			case POINT -> new Sample(class_243.field_1353, randomUnit(random));
			case RING -> new Sample(radial.method_1021(batch.extent()), radial);
			case DISC -> {
				// The square root of a uniform draw used as the radius keeps points evenly dense
				// over the disc's area instead of crowding the centre.
				double discAngle = random.nextDouble() * Math.PI * 2;
				class_243 discRadial = basis.radial(discAngle);
				yield new Sample(
					discRadial.method_1021(batch.extent() * Math.sqrt(random.nextDouble())),
					discRadial
				);
			}
			case SPHERE -> {
				class_243 direction = fibonacciSphere(index, count);
				yield new Sample(direction.method_1021(batch.extent()), direction);
			}
			case DISC_BURST -> new Sample(class_243.field_1353, radial);
			case SPHERE_BURST -> new Sample(class_243.field_1353, fibonacciSphere(index, count));
			// PILLAR always stands on the horizontal plane, whatever the Basis, filling a cylinder
			// of radius extent and height height and sending every particle straight up.
			case PILLAR -> {
				double discAngle = random.nextDouble() * Math.PI * 2;
				class_243 discRadial = new class_243(Math.cos(discAngle), 0, Math.sin(discAngle));
				class_243 position = discRadial.method_1021(
					batch.extent() * Math.sqrt(random.nextDouble()))
					.method_1031(0, random.nextDouble() * batch.height(), 0);
				yield new Sample(position, UP);
			}
			// Index sets the angle around the rim while t raises the height, so the particles
			// spiral about once up the tube wall.
			case PIPE -> {
				class_243 position = new class_243(
					Math.cos(angle) * batch.extent(),
					t * batch.height(),
					Math.sin(angle) * batch.extent()
				);
				yield new Sample(position, UP);
			}
			case HELIX -> {
				double helixAngle = Math.PI * 2 * batch.turns() * t;
				class_243 helixRadial = new class_243(Math.cos(helixAngle), 0, Math.sin(helixAngle));
				// The tangent follows the circle's direction of travel with a fixed upward lean of
				// 0.35; emit normalises it.
				class_243 tangent = new class_243(
					-Math.sin(helixAngle), 0.35, Math.cos(helixAngle)
				);
				yield new Sample(
					helixRadial.method_1021(batch.extent()).method_1031(0, t * batch.height(), 0),
					tangent
				);
			}
			case STAR -> star(batch, index, t, count);
			// Every particle starts at the origin, and the axis is tilted by a random
			// perpendicular of length up to extent, so extent sets the spread: extent 1 allows
			// tilts up to 45 degrees.
			case CONE -> {
				double spread = batch.extent() * Math.sqrt(random.nextDouble());
				class_243 perpendicular = basis.radial(
					random.nextDouble() * Math.PI * 2).method_1021(spread);
				class_243 direction = basis.axis().method_1019(perpendicular).method_1029();
				yield new Sample(class_243.field_1353, direction);
			}
			case LINE -> new Sample(
				basis.axis().method_1021(batch.extent() * t),
				basis.axis()
			);
		};
	}

	/**
	 * Walks the closed star outline by t: 5 arms give 10 vertices, and t = 0.35 gives edgePosition
	 * 3.5, halfway along the edge from vertex 3 to vertex 4. The min clamp keeps t = 1 on the last
	 * edge, which ends back at vertex 0.
	 */
	private static Sample star(ParticleBatch batch, int index, double t, int count) {
		int vertices = batch.arms() * 2;
		double edgePosition = t * vertices;
		int edge = Math.min(vertices - 1, (int) edgePosition);
		double along = edgePosition - edge;
		class_243 start = starVertex(edge, vertices, batch.extent());
		class_243 end = starVertex((edge + 1) % vertices, vertices, batch.extent());
		class_243 position = start.method_35590(end, along);
		class_243 direction = position.method_1027() < 1.0E-8 ? UP : position.method_1029();
		return new Sample(position, direction);
	}

	private static class_243 starVertex(int index, int vertices, double extent) {
		// Vertices start a quarter turn back and alternate between outer radius extent and inner
		// radius 0.42 of it, lifted slightly off the plane.
		double angle = -Math.PI / 2 + Math.PI * 2 * index / vertices;
		double radius = index % 2 == 0 ? extent : extent * 0.42;
		return new class_243(Math.cos(angle) * radius, 0.04, Math.sin(angle) * radius);
	}

	private static class_243 fibonacciSphere(int index, int count) {
		// Spreads points evenly over a unit sphere: y steps down in equal bands from near 1 to
		// near -1 while the angle advances by the golden angle, about 137.5 degrees, with each
		// index.
		double y = 1 - ((index + 0.5) * 2 / Math.max(1, count));
		double radius = Math.sqrt(Math.max(0, 1 - y * y));
		double angle = index * Math.PI * (3 - Math.sqrt(5));
		return new class_243(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
	}

	private static class_243 randomUnit(Random random) {
		class_243 vector;
		// Rejection sampling keeps only draws inside the unit ball and away from zero, so the
		// normalised result is uniform over all directions.
		do {
			vector = new class_243(
				randomSigned(random), randomSigned(random), randomSigned(random));
		} while (vector.method_1027() < 1.0E-6 || vector.method_1027() > 1);
		return vector.method_1029();
	}

	private static double randomSigned(Random random) {
		return random.nextDouble() * 2 - 1;
	}

	private record Sample(class_243 position, class_243 direction) {}

	private record Basis(class_243 right, class_243 up, class_243 axis) {
		static Basis of(class_243 forward, ParticleBatch.Alignment alignment) {
			// HORIZONTAL ignores forward entirely and always uses the world-up axis.
			if (alignment == ParticleBatch.Alignment.HORIZONTAL) {
				return new Basis(new class_243(1, 0, 0), new class_243(0, 0, 1), UP);
			}

			// LOOK uses forward as the axis, falling back to +z for a zero vector; the reference
			// switches to x when the axis is nearly vertical so that the cross products never
			// collapse to zero.
			class_243 axis = forward.method_1027() < 1.0E-8 ? new class_243(0, 0, 1) :
				forward.method_1029();
			class_243 reference = Math.abs(axis.field_1351) > 0.92 ? new class_243(1, 0, 0) : UP;
			class_243 right = axis.method_1036(reference).method_1029();
			class_243 up = right.method_1036(axis).method_1029();
			return new Basis(right, up, axis);
		}

		class_243 radial(double angle) {
			return right.method_1021(Math.cos(angle)).method_1019(up.method_1021(Math.sin(angle)));
		}
	}
}
