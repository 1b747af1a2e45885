/*
 * Carries one spell particle pattern from the server to clients, together with the seed that
 * drives it. The codec writes two identifiers, a tier byte, two vectors of three doubles, two
 * floats and a long. The reader takes them back in exactly that order, so a field added or moved
 * in one lambda must be matched in the other.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A spell particle pattern for clients to draw, with the seed that drives it. */
public record SpellParticlePatternS2CPayload(
		class_2960 manipulation, class_2960 form, byte tier,
		class_243 origin, class_243 direction,
		float radius, float power, long seed
) implements class_8710 {
	public static final class_8710.class_9154<SpellParticlePatternS2CPayload> ID =
			new class_8710.class_9154<>(MoMana.id("spell_particle_pattern"));

	public static final class_9139<class_9129, SpellParticlePatternS2CPayload> CODEC = class_9139.method_56438(
			(value, buf) -> {
				buf.method_10812(value.manipulation());
				buf.method_10812(value.form());
				buf.method_52997(value.tier());
				writeVec(buf, value.origin());
				writeVec(buf, value.direction());
				buf.method_52941(value.radius());
				buf.method_52941(value.power());
				buf.method_52974(value.seed());
			},
			buf -> new SpellParticlePatternS2CPayload(
					buf.method_10810(), buf.method_10810(), buf.readByte(),
					readVec(buf), readVec(buf),
					buf.readFloat(), buf.readFloat(), buf.readLong()
			)
	);

	private static void writeVec(class_9129 buf, class_243 vector) {
		buf.method_52940(vector.field_1352);
		buf.method_52940(vector.field_1351);
		buf.method_52940(vector.field_1350);
	}

	/**
	 * The three doubles must be read in the order writeVec writes them, or the vector comes back
	 * with its components swapped.
	 */
	private static class_243 readVec(class_9129 buf) {
		return new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
