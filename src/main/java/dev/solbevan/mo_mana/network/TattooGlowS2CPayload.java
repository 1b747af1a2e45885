package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Tells clients whether one player's mana tattoos should glow.
 *
 * @param playerId  the entity whose tattoos are affected
 * @param marked    whether those tattoos should now glow
 */
public record TattooGlowS2CPayload(int playerId, boolean marked) implements class_8710 {
	public static final class_8710.class_9154<TattooGlowS2CPayload> ID =
			new class_8710.class_9154<>(MoMana.id("tattoo_glow"));

	/**
	 * The player id and the flag are read back in the order they are written.
	 */
	public static final class_9139<class_9129, TattooGlowS2CPayload> CODEC = class_9139.method_56438(
			(value, buf) -> {
				// The player id goes out as a var int, so the reader must read a var int, not a
				// plain int.
				buf.method_10804(value.playerId());
				buf.method_52964(value.marked());
			},
			buf -> new TattooGlowS2CPayload(buf.method_10816(), buf.readBoolean())
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
