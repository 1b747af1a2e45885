/*
 * Registers the wizard's spawn placement predicate and adds a weighted spawn entry to the biomes
 * that wizardsBelongIn accepts by tag. At each attempt with one of two checked spawn reasons,
 * canSpawn re-reads the config and requires three things: a biome whose own spawn list contains
 * the type spawnsWitches looks for (or a Nether-tagged biome when enabled), the class_1588 rule,
 * and a nearby player who passes qualifies. Spawn attempts with other reasons pass without these
 * checks.
 */
package dev.solbevan.mo_mana.entity;

import dev.architectury.registry.level.biome.BiomeModifications;
import dev.architectury.registry.level.entity.SpawnPlacementsRegistry;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.rune.RuneKnowledge;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1588;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_5483;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_9169;

/**
 * Natural spawning for the wizard.
 * <p>
 * Natural spawns need a biome that spawns witches (or the Nether, when enabled) and a qualifying player nearby.
 */
public final class WizardSpawns {
    private WizardSpawns() {
    }

    public static void register() {
        // The weight is read once at registration and clamped to at least 1, so a zero or negative
        // config weight still adds an entry.
        SpawnPlacementsRegistry.register(ModEntities.WIZARD, class_9169.field_48745, class_2902.class_2903.field_13203, WizardSpawns::canSpawn);
        BiomeModifications.addProperties(WizardSpawns::wizardsBelongIn, (context, properties) ->
                properties.getSpawnProperties().addSpawn(class_1311.field_6302,
                        new class_5483.class_1964(ModEntities.WIZARD.get(), Math.max(1, MoManaConfig.get().wizard.spawnWeight), 1, 1)));
    }

    private static boolean wizardsBelongIn(BiomeModifications.BiomeContext context) {
        MoManaConfig.Wizard cfg = MoManaConfig.get().wizard;
        if (!cfg.naturalSpawns) {
            return false;
        }
        // When naturalSpawns is false, no biome receives the entry. Nether biomes are included
        // only when spawnInNether is on.
        return context.hasTag(class_6908.field_37393) || (cfg.spawnInNether && context.hasTag(class_6908.field_36518));
    }

    private static boolean spawnsWitches(class_6880<class_1959> biome) {
        // Scans the biome's spawn list in the same category the wizard entry was added to.
        for (class_5483.class_1964 entry : biome.comp_349().method_30966().method_31004(class_1311.field_6302).method_34994()) {
            if (entry.field_9389 == class_1299.field_6145) {
                return true;
            }
        }
        return false;
    }

    private static boolean canSpawn(class_1299<WizardEntity> type, class_5425 level, class_3730 reason, class_2338 pos, class_5819 random) {
        // Spawn reasons other than these two are always allowed.
        if (reason != class_3730.field_16459 && reason != class_3730.field_16472) {
            return true;
        }
        MoManaConfig.Wizard cfg = MoManaConfig.get().wizard;
        if (!cfg.naturalSpawns) {
            return false;
        }
        class_6880<class_1959> biome = level.method_23753(pos);
        boolean nether = cfg.spawnInNether && biome.method_40220(class_6908.field_36518);
        // Non-Nether biomes need the matching entry in their own spawn list; the registration tag
        // alone does not satisfy this check.
        if (!nether && !spawnsWitches(biome)) {
            return false;
        }
        // The class_1588 rule is evaluated first, and && skips the player scan when it fails.
        return class_1588.method_20680(type, level, reason, pos, random) && hasQualifyingPlayerNear(level, pos, cfg);
    }

    /**
     * Whether a living, non-spectator player who qualifies is within the spawn radius of {@code pos}.
     */
    private static boolean hasQualifyingPlayerNear(class_5425 level, class_2338 pos, MoManaConfig.Wizard cfg) {
        // Compared as squares. A radius of 16 gives 256, so a player at the same height who is 10
        // blocks off on both x and z (200) counts as near.
        double radiusSq = cfg.spawnPlayerRadius * cfg.spawnPlayerRadius;
        for (class_3222 player : level.method_8410().method_18456()) {
            if (player.method_7325() || !player.method_5805()) {
                continue;
            }
            // Distance is measured to the block centre, and qualifies is only evaluated for
            // players already in range.
            if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= radiusSq && qualifies(player, cfg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the player is far enough into magic for wizards to spawn near them.
     * <p>
     * Counts distinct runes the player knows or has bound.
     */
    public static boolean qualifies(class_3222 player, MoManaConfig.Wizard cfg) {
        // A requirement of zero or less turns the rune check off.
        if (cfg.spawnRequiresRunes <= 0) {
            return true;
        }
        RuneKnowledge knowledge = RuneKnowledgeManager.of(player);
        Set<class_2960> distinct = new HashSet<>(knowledge.knownIds());
        // The union counts a rune that is both known and bound only once: 3 known plus 2 bound
        // with 1 overlap gives 4.
        distinct.addAll(knowledge.boundIds());
        return distinct.size() >= cfg.spawnRequiresRunes;
    }

    public static boolean qualifies(class_3222 player) {
        // Reads the current wizard config on each call.
        return qualifies(player, MoManaConfig.get().wizard);
    }
}
