/*
 * Lets a player toggle a known rune between bound and unbound. Toggling is refused until the
 * player knows every registered rune. Binding is refused when one or fewer usable runes remain,
 * and unbinding is refused when the tattoos lack room. Each successful change marks knowledge and
 * tattoos dirty, syncs knowledge to the client, and sends a message and a sound.
 */
package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.item.TattooData;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.network.MoManaNetworking;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Toggles known runes between bound and unbound. */
public final class RuneBinding {
	private RuneBinding() {}

	/** Binding is held back until every rune is known. */
	public static boolean unlocked(class_3222 player) {
		RuneKnowledge knowledge = RuneKnowledgeManager.of(player);
		// For example, with 7 runes registered and 6 known, this is false and every toggle is
		// rejected as locked.
		return knowledge.knownRunes().size() >= RuneDefinitionRegistry.all().size();
	}

	public static void toggle(class_3222 player, class_2960 runeId) {
		// An unregistered id is ignored silently, unlike the two rejections below, which tell the
		// player why.
		RuneDefinition rune = RuneDefinitionRegistry.get(runeId);
		if (rune == null) {
			return;
		}
		if (!unlocked(player)) {
			reject(player, "message.mo_mana.bind_locked");
			return;
		}
		RuneKnowledge knowledge = RuneKnowledgeManager.of(player);
		if (!knowledge.knowsRune(rune)) {
			reject(player, "message.mo_mana.rune_unknown");
			return;
		}
		if (knowledge.isBound(rune)) {
			unbind(player, knowledge, rune);
		} else {
			bind(player, knowledge, rune);
		}
	}

	private static void bind(class_3222 player, RuneKnowledge knowledge, RuneDefinition rune) {
		// Binding is refused while one or fewer runes are usable, so a bind never goes ahead from
		// that point.
		if (knowledge.usableRunes().size() <= 1) {
			reject(player, "message.mo_mana.bind_last");
			return;
		}
		// A false result from bindRune leaves the state alone, and then nothing is announced or
		// synced.
		if (!knowledge.bindRune(rune)) {
			return;
		}
		announce(player, knowledge, rune, "message.mo_mana.bind_taken", class_124.field_1076,
				class_3417.field_19344, 0.8f);
	}

	private static void unbind(class_3222 player, RuneKnowledge knowledge, RuneDefinition rune) {
		TattooData tattoos = Tattoos.of(player);
		// A negative configured cost is clamped to 0. For example, with capacity 10, cost 3 and 8
		// used, 8 > 7, so the unbind is refused.
		int cost = Math.max(0, MoManaConfig.get().tattoos.capacityPerBoundRune);
		if (tattoos.used() > tattoos.capacity() - cost) {
			player.method_7353(class_2561.method_43469("message.mo_mana.unbind_no_room", rune.displayName(), cost,
					tattoos.used(), tattoos.capacity()).method_27692(class_124.field_1061), false);
			return;
		}
		if (!knowledge.unbindRune(rune)) {
			return;
		}
		announce(player, knowledge, rune, "message.mo_mana.unbind_taken", class_124.field_1075,
				class_3417.field_14703, 1.0f);
	}

	private static void announce(class_3222 player, RuneKnowledge knowledge, RuneDefinition rune, String key,
			class_124 colour, class_3414 sound, float pitch) {
		// State is marked dirty and synced before the messages, so the capacity shown below comes
		// from the updated tattoo data.
		knowledge.markDirty();
		MoManaNetworking.syncRuneKnowledge(player);
		Tattoos.of(player).markDirty();
		TattooData tattoos = Tattoos.of(player);
		player.method_7353(class_2561.method_43469(key,
				rune.displayName().method_27661().method_27694(style -> style.method_36139(rune.color())))
				.method_27692(colour), false);
		player.method_7353(class_2561.method_43469("message.mo_mana.tattoo_capacity",
				tattoos.used(), tattoos.capacity()).method_27692(class_124.field_1063), true);
		player.method_17356(sound, class_3419.field_15248, 0.7f, pitch);
	}

	private static void reject(class_3222 player, String key) {
		player.method_7353(class_2561.method_43471(key).method_27692(class_124.field_1061), true);
	}
}
