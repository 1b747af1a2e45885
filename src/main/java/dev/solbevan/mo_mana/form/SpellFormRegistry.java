/*
 * Static registry of spell forms keyed by id. Its LinkedHashMap keeps iteration in registration
 * order.
 */
package dev.solbevan.mo_mana.form;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The live form roster, kept in registration order.
 */
public final class SpellFormRegistry {
    private static final Map<class_2960, SpellForm> ENTRIES = new LinkedHashMap<>();

    private SpellFormRegistry() {
    }

    public static <T extends SpellForm> T register(T form) {
        // A second form with an id already in use throws and leaves the first one in place. The
        // form is returned so it can be assigned directly.
        if (ENTRIES.putIfAbsent(form.id(), form) != null) {
            throw new IllegalStateException("Duplicate spell form: " + form.id());
        }
        return form;
    }

    @Nullable
    public static SpellForm get(class_2960 id) {
        return ENTRIES.get(id);
    }

    public static boolean contains(class_2960 id) {
        return ENTRIES.containsKey(id);
    }

    public static Collection<SpellForm> all() {
        // This is a read-only view, so forms registered later still show up in it.
        return Collections.unmodifiableCollection(ENTRIES.values());
    }
}
