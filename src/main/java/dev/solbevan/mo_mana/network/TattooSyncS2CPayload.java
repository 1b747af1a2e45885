/*
 * Sends a player's tattoo counts and tattoo capacity to their client as variable-length ints. The
 * encoder writes the list length, then each count, then the capacity, and the decoder reads them
 * back in that order.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Syncs a player's tattoo counts and tattoo capacity to their client. */
public record TattooSyncS2CPayload(List<Integer> counts, int capacity) implements class_8710 {
	public static final class_8710.class_9154<TattooSyncS2CPayload> ID =
			new class_8710.class_9154<>(MoMana.id("tattoo_sync"));

	public static final class_9139<class_9129, TattooSyncS2CPayload> CODEC = class_9139.method_56438(
			(value, buf) -> {
				// The length prefix tells the decoder how many counts to read; an empty list
				// writes 0 and decodes as an empty list.
				buf.method_10804(value.counts().size());
				for (int count : value.counts()) {
					buf.method_10804(count);
				}
				buf.method_10804(value.capacity());
			},
			buf -> {
				int size = buf.method_10816();
				List<Integer> counts = new ArrayList<>(size);
				for (int i = 0; i < size; i++) {
					counts.add(buf.method_10816());
				}
				// Capacity follows the counts on the wire, so it can only be read once the loop
				// has consumed every count.
				return new TattooSyncS2CPayload(counts, buf.method_10816());
			}
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
