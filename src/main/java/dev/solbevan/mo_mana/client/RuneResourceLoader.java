/*
 * Rebuilds rune templates in RunePatternRegistry whenever this resource type reloads. Each run
 * calls registerBuiltins and then applies each .json under runes by the id that toRuneId derives
 * from its path. A file that fails to parse is logged and skipped, so the remaining files still
 * load.
 */
package dev.solbevan.mo_mana.client;

import dev.architectury.registry.ReloadListenerRegistry;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.rune.RunePatternRegistry;

import java.io.BufferedReader;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

/**
 * Resource-side rune template loader.
 *
 * <p>Each {@code .json} under {@code assets/<ns>/runes/} defines one rune.
 * Built-in default templates are registered first, then the JSON files are
 * loaded on top of them.
 */
public final class RuneResourceLoader implements class_4013 {
    private static final String DIRECTORY = "runes";
    private static final class_2960 ID = MoMana.id("rune_templates");

    private RuneResourceLoader() {
    }

    public static void register() {
        ReloadListenerRegistry.register(class_3264.field_14188, new RuneResourceLoader(), ID);
    }

    @Override
    public void method_14491(class_3300 manager) {
        RunePatternRegistry.registerBuiltins();
        Map<class_2960, class_3298> resources = manager.method_14488(DIRECTORY, path -> path.method_12832().endsWith(".json"));
        for (Map.Entry<class_2960, class_3298> entry : resources.entrySet()) {
            class_2960 runeId = toRuneId(entry.getKey());
            if (runeId == null) {
                continue;
            }
            // The reader is closed by try-with-resources. Any exception, including malformed JSON,
            // skips only this one file.
            try (BufferedReader reader = entry.getValue().method_43039()) {
                RunePatternRegistry.loadFromJson(runeId, reader);
                MoMana.LOGGER.debug("Loaded rune template override {}", runeId);
            } catch (Exception e) {
                MoMana.LOGGER.error("Failed to load rune template {}", entry.getKey(), e);
            }
        }
    }

    /**
     * Removes the directory prefix and the extension but keeps the namespace, so
     * ns:runes/fire/bolt.json becomes ns:fire/bolt. Paths outside runes/ or not ending in .json
     * give null, and the loop skips them.
     */
    private static class_2960 toRuneId(class_2960 resourceId) {
        String path = resourceId.method_12832();
        if (!path.startsWith(DIRECTORY + "/") || !path.endsWith(".json")) {
            return null;
        }
        String trimmed = path.substring((DIRECTORY + "/").length(), path.length() - ".json".length());
        return class_2960.method_60655(resourceId.method_12836(), trimmed);
    }
}
