/*
 * Schedules a received spell particle pattern and plays it over later ticks. accept turns each
 * pattern step into a PendingBatch stamped with the world, its due tick and its own seed. tick
 * then emits and drops each batch once the world's time reaches that tick. PENDING is a plain
 * static list shared by accept, tick and clear.
 */
package dev.solbevan.mo_mana.client.particle;

import dev.solbevan.mo_mana.network.SpellParticlePatternS2CPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class SpellParticlePatternPlayer {
	private static final List<PendingBatch> PENDING = new ArrayList<>();

	private SpellParticlePatternPlayer() {}

	public static void accept(class_310 client, SpellParticlePatternS2CPayload payload) {
		class_638 world = client.field_1687;
		if (world == null) return;

		ParticlePattern pattern = SpellParticlePatterns.create(payload);
		long now = world.method_8510();
		int index = 0;
		for (ParticlePattern.Step step : pattern.steps()) {
			// Each step's seed adds a growing multiple of a fixed constant, so the steps of one
			// payload draw different random sequences yet replay identically for equal payload
			// seeds.
			PENDING.add(new PendingBatch(
				world, now + step.delayTicks(), payload.origin(), payload.direction(),
				step.batch(), payload.seed() + 0x9E3779B97F4A7C15L * ++index
			));
		}
	}

	public static void tick(class_310 client) {
		class_638 current = client.field_1687;
		// With no world loaded, every scheduled batch is dropped.
		if (current == null) {
			PENDING.clear();
			return;
		}

		Iterator<PendingBatch> iterator = PENDING.iterator();
		while (iterator.hasNext()) {
			PendingBatch pending = iterator.next();
			// Batches queued for an earlier world are discarded rather than played in the current
			// one.
			if (pending.world() != current) {
				iterator.remove();
			} else if (current.method_8510() >= pending.atTick()) {
				ParticleBatchRenderer.emit(
					current, pending.origin(), pending.direction(), pending.batch(),
					pending.seed()
				);
				iterator.remove();
			}
		}
	}

	public static void clear() {
		PENDING.clear();
	}

	private record PendingBatch(
		class_638 world,
		long atTick,
		class_243 origin,
		class_243 direction,
		ParticleBatch batch,
		long seed
	) {}
}
