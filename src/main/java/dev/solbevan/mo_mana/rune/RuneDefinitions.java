package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Registered rune definitions: a built-in manipulation and a glyph pattern.
 *
 * Rune IDs are descriptive: {@code mo_mana:ignite}, {@code mo_mana:liquefy}.
 *
 * The {@code LEGACY} map and {@link #legacyTierPath}/{@link #legacyTier}
 * migrate saved data written with the old short ids to the descriptive IDs.
 */
public final class RuneDefinitions {

    /**
     * Each definition registers itself during static initialisation, so the order of these fields
     * is the registration order that RuneDefinitionRegistry.all() reports.
     */
    public static final RuneDefinition IGNITE = register("ignite",
            ManaManipulations.IGNITE, RuneGlyphs.tongues(1, true));

    public static final RuneDefinition EXTRACT = register("extract",
            ManaManipulations.EXTRACT, RuneGlyphs.tongues(1, false));

    public static final RuneDefinition DESTABILIZE = register("destabilize",
            ManaManipulations.DESTABILIZE, RuneGlyphs.bolt());

    public static final RuneDefinition LIQUEFY = register("liquefy",
            ManaManipulations.LIQUEFY, RuneGlyphs.current(1, 28));

    public static final RuneDefinition CONDENSE = register("condense",
            ManaManipulations.CONDENSE, RuneGlyphs.box());

    public static final RuneDefinition MOBILIZE = register("mobilize",
            ManaManipulations.MOBILIZE, RuneGlyphs.chevron());

    public static final RuneDefinition PROJECT = register("project",
            ManaManipulations.PROJECT, RuneGlyphs.axes(2));

    private RuneDefinitions() {
    }

    /**
     * The pattern id lives under "manipulation/" so RunePatternRegistry.pool(MANIPULATION) picks
     * it up; the rune itself keeps the bare path, e.g. "ignite".
     */
    private static RuneDefinition register(String path, ManaManipulation manipulation, List<RunePoint> glyph) {
        RunePattern pattern = RunePattern.of(MoMana.id("manipulation/" + path), glyph);
        return RuneDefinitionRegistry.register(new RuneDefinition(path, manipulation, pattern));
    }

    /** Loads this class so the static definitions above get registered. */
    public static void register() {
    }

    // ------------------------------------------------------------------
    // Old short-rune migration, for saved data that predates the
    // descriptive IDs.
    // ------------------------------------------------------------------

    private static final Map<String, RuneDefinition> LEGACY = Map.ofEntries(
            Map.entry("fire", IGNITE), Map.entry("blaze", IGNITE), Map.entry("inferno", IGNITE),
            Map.entry("chill", EXTRACT), Map.entry("freeze", EXTRACT), Map.entry("hypothermia", EXTRACT),
            Map.entry("spark", DESTABILIZE), Map.entry("lightning", DESTABILIZE), Map.entry("storm", DESTABILIZE),
            Map.entry("water", LIQUEFY), Map.entry("flood", LIQUEFY), Map.entry("deluge", LIQUEFY),
            Map.entry("earth", CONDENSE), Map.entry("impale", CONDENSE), Map.entry("crush", CONDENSE),
            Map.entry("breeze", MOBILIZE), Map.entry("tornado", MOBILIZE), Map.entry("maelstrom", MOBILIZE),
            Map.entry("arcane", PROJECT), Map.entry("eldritch", PROJECT), Map.entry("cataclysmic", PROJECT)
    );

    /** The rune an id refers to, migrating legacy ids; null for non-rune ids. */
    public static RuneDefinition migrateLegacy(net.minecraft.class_2960 id) {
        // Current ids win; only an unregistered id falls back to its bare path in LEGACY, so
        // "fire" in any namespace resolves to IGNITE, and unknown paths yield null.
        RuneDefinition current = RuneDefinitionRegistry.get(id);
        return current != null ? current : LEGACY.get(id.method_12832());
    }

    /** Legacy path for a (rune, tier) pair, for tier-specific migration. */
    public static String legacyTierPath(RuneDefinition rune, ManipulationTier tier) {
        // The switch keys on the manipulation's path, not the rune's, and each array is ordered
        // tier I, II, III to line up with tier.ordinal().
        String[] names = switch (rune.manipulation().id().method_12832()) {
            case "ignite" -> new String[]{"fire", "blaze", "inferno"};
            case "extract" -> new String[]{"chill", "freeze", "hypothermia"};
            case "destabilize" -> new String[]{"spark", "lightning", "storm"};
            case "liquefy" -> new String[]{"water", "flood", "deluge"};
            case "condense" -> new String[]{"earth", "impale", "crush"};
            case "mobilize" -> new String[]{"breeze", "tornado", "maelstrom"};
            case "project" -> new String[]{"arcane", "eldritch", "cataclysmic"};
            // Runes with no legacy names map every tier to their own path.
            default -> new String[]{rune.id().method_12832(), rune.id().method_12832(), rune.id().method_12832()};
        };
        // Assumes ManipulationTier has exactly three constants in I, II, III order; a fourth would
        // index past the array.
        return names[tier.ordinal()];
    }

    /** Tier encoded by a legacy path ({@code fire} is I, {@code blaze} II, {@code inferno} III). */
    public static ManipulationTier legacyTier(net.minecraft.class_2960 id) {
        // Any path not listed, including current descriptive ids, counts as tier I.
        String path = id.method_12832();
        if (java.util.List.of("blaze", "freeze", "lightning", "flood", "impale", "tornado", "eldritch").contains(path)) {
            return ManipulationTier.II;
        }
        if (java.util.List.of("inferno", "hypothermia", "storm", "deluge", "crush", "maelstrom", "cataclysmic").contains(path)) {
            return ManipulationTier.III;
        }
        return ManipulationTier.I;
    }
}
