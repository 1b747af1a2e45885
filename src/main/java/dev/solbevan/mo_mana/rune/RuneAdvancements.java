/*
 * Links advancements to the runes they teach, using the configured map from rune path to
 * advancement id. A player learns a rune when its advancement completes, and on join grantEarned
 * learns every rune whose advancement is already done. Both paths do nothing when
 * unlockRunesFromAdvancements is off, and both resolve rune names through
 * RuneDefinitions.migrateLegacy.
 */
package dev.solbevan.mo_mana.rune;

import dev.architectury.event.events.common.PlayerEvent;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.jetbrains.annotations.Nullable;

/**
 * Which advancement teaches which rune.
 *
 * <p>Runes are granted when the advancement completes, and again on join for advancements
 * already earned.
 */
public final class RuneAdvancements {
	private RuneAdvancements() {}

	/**
	 * A LinkedHashMap keeps these entries in insertion order, and each call builds a new map, so
	 * callers may change the result freely.
	 */
	public static Map<String, String> defaults() {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("condense", "minecraft:story/mine_stone");
		map.put("ignite", "minecraft:story/lava_bucket");
		map.put("liquefy", "minecraft:husbandry/tactical_fishing");
		map.put("project", "minecraft:story/enchant_item");
		map.put("extract", "minecraft:adventure/walk_on_powder_snow_with_leather_boots");
		map.put("mobilize", "minecraft:adventure/who_needs_rockets");
		map.put("destabilize", "minecraft:adventure/very_very_frightening");
		return map;
	}

	public static void registerLifecycleHooks() {
		PlayerEvent.PLAYER_JOIN.register(RuneAdvancements::grantEarned);
	}

	/** The rune this advancement teaches, or null when none is configured for it. */
	@Nullable
	public static RuneDefinition runeFor(class_2960 advancementId) {
		MoManaConfig.Progression cfg = MoManaConfig.get().progression;
		if (!cfg.unlockRunesFromAdvancements) {
			return null;
		}
		// Entries are checked in map order and the first one whose value parses to this id wins,
		// so a later entry naming the same advancement is never reached.
		for (Map.Entry<String, String> entry : cfg.runeAdvancements.entrySet()) {
			class_2960 configured = class_2960.method_12829(entry.getValue());
			if (configured != null && configured.equals(advancementId)) {
				// When the matching key names no rune, the method warns and returns null without
				// trying any later entries.
				RuneDefinition rune = RuneDefinitions.migrateLegacy(MoMana.id(entry.getKey()));
				if (rune == null) {
					MoMana.LOGGER.warn("progression.runeAdvancements names unknown rune '{}'.", entry.getKey());
				}
				return rune;
			}
		}
		return null;
	}

	/** Called when a player completes an advancement. */
	public static void onCompleted(class_3222 player, class_8779 advancement) {
		RuneDefinition rune = runeFor(advancement.comp_1919());
		if (rune != null) {
			// A null rune means the advancement teaches nothing and is ignored.
			RuneDiscovery.learn(player, rune, RuneDiscovery.Source.DISCOVERED);
		}
	}

	/** Grants every rune whose advancement the player has already completed. */
	public static void grantEarned(class_3222 player) {
		MoManaConfig.Progression cfg = MoManaConfig.get().progression;
		if (!cfg.unlockRunesFromAdvancements) {
			return;
		}
		class_2989 loader = player.field_13995.method_3851();
		for (Map.Entry<String, String> entry : cfg.runeAdvancements.entrySet()) {
			class_2960 id = class_2960.method_12829(entry.getValue());
			if (id == null) {
				continue;
			}
			class_8779 advancement = loader.method_12896(id);
			// Only advancements the player has fully completed grant their rune; missing or
			// unfinished ones are skipped.
			if (advancement == null || !player.method_14236().method_12882(advancement).method_740()) {
				continue;
			}
			RuneDefinition rune = RuneDefinitions.migrateLegacy(MoMana.id(entry.getKey()));
			if (rune != null) {
				RuneDiscovery.learn(player, rune, RuneDiscovery.Source.DISCOVERED);
			}
		}
	}
}
