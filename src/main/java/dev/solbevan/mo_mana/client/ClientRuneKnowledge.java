package dev.solbevan.mo_mana.client;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.network.RuneKnowledgeS2CPayload;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.rune.ViewerRuneKnowledge;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Client-side mirror of the known rune set, the bound runes and recast knowledge. Updated from
 * {@link RuneKnowledgeS2CPayload}.
 */
public final class ClientRuneKnowledge {

    private static final Set<class_2960> KNOWN = new LinkedHashSet<>();
    private static final Set<class_2960> BOUND = new LinkedHashSet<>();
    private static boolean recast;

    private ClientRuneKnowledge() {}

    public static void update(RuneKnowledgeS2CPayload payload) {
        // Viewer-side rune lookups read this set.
        ViewerRuneKnowledge.bind(ClientRuneKnowledge::knows);
        KNOWN.clear();
        // Replaced wholesale: the payload is the full set, not a delta.
        KNOWN.addAll(payload.known());
        BOUND.clear();
        BOUND.addAll(payload.bound());
        recast = payload.recast();
    }

    public static void clear() {
        KNOWN.clear();
        BOUND.clear();
        recast = false;
    }

    /** Whether the player knows recast. */
    public static boolean knowsRecast() {
        return recast;
    }

    /** Creative players can always recast; others need to know it. */
    public static boolean canRecast() {
        // Creative bypasses knowledge; only the mirrored recast flag counts otherwise.
        return isCreative() || knowsRecast();
    }

    private static boolean isCreative() {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && player.method_7337();
    }

    /** Whether the rune is currently bound. */
    public static boolean isBound(RuneDefinition rune) {
        return BOUND.contains(rune.id());
    }

    /** Whether the rune can be cast right now: known and not bound, or any rune in creative. */
    public static boolean canUse(RuneDefinition rune) {
        // Creative bypasses both the known and the bound checks.
        return isCreative() || (knows(rune) && !isBound(rune));
    }

    /** Runes the player can cast, in registry order. */
    public static List<RuneDefinition> usable() {
        List<RuneDefinition> result = new ArrayList<>();
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            if (canUse(rune)) result.add(rune);
        }
        return result;
    }

    /** Currently bound runes, in registry order. */
    public static List<RuneDefinition> bound() {
        List<RuneDefinition> result = new ArrayList<>();
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            if (isBound(rune)) result.add(rune);
        }
        return result;
    }

    /** Whether every registered rune is known; gates binding. */
    public static boolean knowsEveryRune() {
        // Counts only known ids that are registered, so unknown stray ids cannot unlock binding.
        return known().size() >= RuneDefinitionRegistry.all().size();
    }

    /** Whether the player knows {@code rune}: every rune under the know-all flag, as on the server. */
    public static boolean knows(RuneDefinition rune) {
        return MoManaConfig.get().progression.knowAllRunes || KNOWN.contains(rune.id());
    }

    /** Known runes in registry order. */
    public static List<RuneDefinition> known() {
        List<RuneDefinition> result = new ArrayList<>();
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            if (knows(rune)) result.add(rune);
        }
        return result;
    }
}
