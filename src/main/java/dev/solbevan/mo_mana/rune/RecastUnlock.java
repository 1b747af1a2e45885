package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.sound.ModSounds;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_8779;

import org.jetbrains.annotations.Nullable;

/** Unlocks the Re-cast rune once the configured advancement is complete. */
public final class RecastUnlock {
	private RecastUnlock() {}

	/** The advancement that grants Re-cast, or null when none is configured. */
	@Nullable
	public static class_2960 advancementId() {
		// A blank or missing entry means no advancement grants Re-cast.
		String configured = MoManaConfig.get().progression.recastAdvancement;
		if (configured == null || configured.isBlank()) {
			return null;
		}
		// An id that cannot be parsed also gives null, which is the same as none being configured.
		return class_2960.method_12829(configured);
	}

	/** Whether the player has unlocked re-cast. */
	public static boolean isUnlocked(class_3222 player) {
		MoManaConfig.Progression cfg = MoManaConfig.get().progression;
		// Either all-runes setting unlocks Re-cast without any advancement.
		if (cfg.knowAllRunes || cfg.startWithAllRunes) {
			return true;
		}

		class_2960 id = advancementId();
		if (id == null) {
			return false;
		}
		class_8779 advancement = player.field_13995.method_3851().method_12896(id);
		// An advancement that is not loaded counts as not done.
		return advancement != null && player.method_14236().method_12882(advancement).method_740();
	}

	/** Sync and say so when the granting advancement completes. */
	public static void onCompleted(class_3222 player, class_8779 advancement) {
		class_2960 id = advancementId();
		// The id check stops the sync and announcement when any other advancement completes,
		// and the call to isUnlocked when the player is still locked out.
		if (id == null || !id.equals(advancement.comp_1919()) || !isUnlocked(player)) {
			return;
		}
		MoManaNetworking.syncRuneKnowledge(player);
		announce(player);
	}

	private static void announce(class_3222 player) {
		if (!MoManaConfig.get().progression.announceDiscoveries) {
			return;
		}
		class_2561 name = class_2561.method_43471("rune.mo_mana.recast").method_27692(class_124.field_1065);
		// Title timing in ticks: 10 to fade in, 50 to stay and 20 to fade out, sent before the
		// title and subtitle it applies to.
		player.field_13987.method_14364(new class_5905(10, 50, 20));
		player.field_13987.method_14364(new class_5904(name));
		player.field_13987.method_14364(new class_5903(
				class_2561.method_43471("message.mo_mana.recast_understood").method_27692(class_124.field_1080)));
		player.method_7353(class_2561.method_43469("message.mo_mana.rune_learned", name)
				.method_27692(class_124.field_1076), false);
		player.method_17356(ModSounds.CAST_PREPARED, class_3419.field_15248, 0.9f, 1.2f);
	}
}
