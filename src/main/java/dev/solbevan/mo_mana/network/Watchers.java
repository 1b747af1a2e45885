package dev.solbevan.mo_mana.network;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Finds the players a spell effect should reach. */
public final class Watchers {
	private Watchers() {}

	/** Players whose position is within {@code radius} blocks of {@code center} in this world. */
	public static List<class_3222> around(class_3218 world, class_243 center, double radius) {
		// Comparing squared distances avoids a square root for each player; a radius of 4 becomes
		// a bound of 16.
		double squared = radius * radius;
		return world.method_18766(player -> player.method_5707(center) <= squared);
	}

	/** Players watching the chunk {@code entity} is in; empty off the server. */
	public static List<class_3222> tracking(class_1297 entity) {
		// Only a server world has chunk tracking, so any other world gets an empty list.
		if (entity.method_37908() instanceof class_3218 world) {
			class_3215 chunks = world.method_14178();
			// The false flag takes every player watching the chunk, not only those at the edge.
			return chunks.field_17254.method_17210(entity.method_31476(), false);
		}
		return List.of();
	}
}
