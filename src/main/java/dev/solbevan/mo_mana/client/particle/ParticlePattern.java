package dev.solbevan.mo_mana.client.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Particle batches laid out over time: each step is one tick after the previous, and a
 * step may hold batches from several layers.
 */
public record ParticlePattern(List<Step> steps) {
	/** One batch and how many ticks after the start it plays. */
	public record Step(int delayTicks, ParticleBatch batch) {}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private final TreeMap<Integer, List<ParticleBatch>> batches = new TreeMap<>();

		private Builder() {}

		/** Adds a batch at the step, after any the step already holds. */
		public Builder at(int step, ParticleBatch batch) {
			// Negative steps are clamped to 0, so they play with the first batch and not before
			// it.
			batches.computeIfAbsent(Math.max(0, step), key -> new ArrayList<>()).add(batch);
			return this;
		}

		/** Steps in ascending order, and within a step in the order added, so replays match. */
		public ParticlePattern build() {
			List<Step> steps = new ArrayList<>();
			for (Map.Entry<Integer, List<ParticleBatch>> entry : batches.entrySet()) {
				for (ParticleBatch batch : entry.getValue()) {
					steps.add(new Step(entry.getKey(), batch));
				}
			}
			// The step list is unmodifiable, and later calls on the builder do not change a
			// pattern already built.
			return new ParticlePattern(List.copyOf(steps));
		}
	}
}
