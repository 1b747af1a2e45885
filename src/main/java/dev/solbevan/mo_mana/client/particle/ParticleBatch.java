/*
 * Describes one particle formation as immutable values, built through a fluent Builder that clamps
 * inputs into ranges the renderer can use, and read field by field by ParticleBatchRenderer to
 * place and launch each particle. Builder defaults are one particle, HORIZONTAL alignment, one
 * turn and six arms, with every other number zero.
 */
package dev.solbevan.mo_mana.client.particle;

import net.minecraft.class_2394;

/**
 * A single animated particle formation.
 */
public record ParticleBatch(
	class_2394 particle,
	Shape shape,
	Alignment alignment,
	int count,
	double extent,
	double height,
	double speed,
	double speedVariance,
	double verticalOffset,
	double turns,
	double jitter,
	int arms,
	boolean invert
) {
	/**
	 * Selects the branch of ParticleBatchRenderer.sample that places each particle and picks its
	 * launch direction.
	 */
	public enum Shape {
		POINT, RING, DISC, SPHERE, DISC_BURST, SPHERE_BURST, PILLAR, PIPE,
		HELIX, STAR, CONE, LINE
	}

	public enum Alignment {
		/** Lays the shape out on the horizontal plane. */
		HORIZONTAL,
		/** Aligns the shape with the forward direction. */
		LOOK
	}

	public static Builder of(class_2394 particle, Shape shape) {
		return new Builder(particle, shape);
	}

	public static final class Builder {
		private final class_2394 particle;
		private final Shape shape;
		private Alignment alignment = Alignment.HORIZONTAL;
		private int count = 1;
		private double extent;
		private double height;
		private double speed;
		private double speedVariance;
		private double verticalOffset;
		private double turns = 1;
		private double jitter;
		private int arms = 6;
		private boolean invert;

		private Builder(class_2394 particle, Shape shape) {
			this.particle = particle;
			this.shape = shape;
		}

		public Builder alignment(Alignment value) {
			alignment = value;
			return this;
		}

		/**
		 * At least one particle, so emit always produces something.
		 */
		public Builder count(int value) {
			count = Math.max(1, value);
			return this;
		}

		public Builder extent(double value) {
			extent = Math.max(0, value);
			return this;
		}

		public Builder height(double value) {
			height = Math.max(0, value);
			return this;
		}

		public Builder speed(double value) {
			speed = Math.max(0, value);
			return this;
		}

		public Builder speedVariance(double value) {
			speedVariance = Math.max(0, value);
			return this;
		}

		/**
		 * Stores the range as a midpoint and half-width after ordering the bounds and flooring
		 * them at zero: speedRange(0.4, 0.1) gives speed 0.25 and variance 0.15, so rendered
		 * speeds span 0.1 to 0.4.
		 */
		public Builder speedRange(double minimum, double maximum) {
			double low = Math.max(0, Math.min(minimum, maximum));
			double high = Math.max(low, Math.max(minimum, maximum));
			speed = (low + high) * 0.5;
			speedVariance = (high - low) * 0.5;
			return this;
		}

		/**
		 * Not clamped, unlike the other distances, so a negative value lowers the formation below
		 * the origin.
		 */
		public Builder verticalOffset(double value) {
			verticalOffset = value;
			return this;
		}

		/**
		 * Also unclamped; only HELIX reads it, and a negative value reverses the direction of
		 * winding.
		 */
		public Builder turns(double value) {
			turns = value;
			return this;
		}

		public Builder jitter(double value) {
			jitter = Math.max(0, value);
			return this;
		}

		/**
		 * A floor of three arms gives STAR at least six alternating vertices.
		 */
		public Builder arms(int value) {
			arms = Math.max(3, value);
			return this;
		}

		/** Reverses each particle's velocity. */
		public Builder invert() {
			invert = true;
			return this;
		}

		public ParticleBatch build() {
			return new ParticleBatch(
				particle, shape, alignment, count, extent, height, speed, speedVariance,
				verticalOffset, turns, jitter, arms, invert
			);
		}
	}
}
