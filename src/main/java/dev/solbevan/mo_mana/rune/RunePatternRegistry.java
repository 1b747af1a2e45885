package dev.solbevan.mo_mana.rune;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Owns every freehand glyph Mo Mana recognizes, across the manipulation,
 * form, order and command pools. Pools are derived from the entry's
 * {@code id} path prefix — {@code manipulation/}, {@code form/},
 * {@code order/} and {@code command/}.
 *
 * <p>The built-ins are the form, order and command glyphs from their
 * dedicated seeding classes plus the pattern of every registered
 * {@link RuneDefinition}.
 */
public final class RunePatternRegistry {
    /** Which slice of the master glyph pool an operation draws from. */
    public enum Pool {
        MANIPULATION("manipulation/"),
        FORM("form/"),
        ORDER("order/"),
        COMMAND("command/");

        private final String prefix;

        Pool(String prefix) {
            this.prefix = prefix;
        }

        public String prefix() {
            return prefix;
        }
    }

    private static final Map<class_2960, RunePattern> ENTRIES = new LinkedHashMap<>();

    private RunePatternRegistry() {
    }

    public static RunePattern register(RunePattern definition) {
        // A repeated id replaces the earlier pattern but keeps its original position in the
        // iteration order.
        ENTRIES.put(definition.id(), definition);
        return definition;
    }

    public static @Nullable RunePattern get(class_2960 id) {
        return ENTRIES.get(id);
    }

    public static Collection<RunePattern> all() {
        return Collections.unmodifiableCollection(ENTRIES.values());
    }

    /** The entries drawn from the given pool, in registration order. */
    public static List<RunePattern> pool(Pool pool) {
        List<RunePattern> result = new ArrayList<>();
        for (Map.Entry<class_2960, RunePattern> entry : ENTRIES.entrySet()) {
            // Only the mo_mana namespace forms pools; patterns in other namespaces are stored but
            // never pooled.
            if (entry.getKey().method_12836().equals("mo_mana")
                    && entry.getKey().method_12832().startsWith(pool.prefix())) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public static void registerBuiltins() {
        FormRunePatterns.register();
        OrderRunePatterns.register();
        CommandRunePatterns.register();
        // RuneDefinitions must have loaded first, or no manipulation patterns are added.
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            register(rune.pattern());
        }
    }

    public static RunePattern loadFromJson(class_2960 runeId, Reader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        // Expects {"points": [[x, y], ...]}; a missing array or a malformed pair throws from Gson.
        JsonArray array = root.getAsJsonArray("points");
        List<RunePoint> points = new ArrayList<>(array.size());
        for (JsonElement entry : array) {
            JsonArray pair = entry.getAsJsonArray();
            points.add(new RunePoint(pair.get(0).getAsDouble(), pair.get(1).getAsDouble()));
        }

        // Checked after parsing so the error names the rune; a valid file replaces any pattern
        // with the same id.
        if (points.size() < 2) {
            throw new IllegalArgumentException("Rune " + runeId + " needs at least two points");
        }

        return register(RunePattern.of(runeId, points));
    }

}
