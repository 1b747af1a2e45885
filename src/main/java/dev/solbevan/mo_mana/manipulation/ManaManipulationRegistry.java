/*
 * Keeps a single static map from id to manipulation that preserves insertion order. register adds
 * an entry and rejects a second one with the same id; get and contains look entries up by id; all
 * exposes a read-only view of the values in registration order.
 */
package dev.solbevan.mo_mana.manipulation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Where {@link ManaManipulationRegistry#register} gathers all existing manipulations, keyed by id.
 */
public final class ManaManipulationRegistry {

    private static final Map<class_2960, ManaManipulation> ENTRIES = new LinkedHashMap<>();

    private ManaManipulationRegistry() {
    }

    public static <T extends ManaManipulation> T register(T manipulation) {
        // putIfAbsent leaves the first entry in place, so a duplicate id throws without replacing
        // the manipulation already stored.
        if (ENTRIES.putIfAbsent(manipulation.id(), manipulation) != null) {
            throw new IllegalStateException("Duplicate manipulation: " + manipulation.id());
        }
        return manipulation;
    }

    @Nullable
    public static ManaManipulation get(class_2960 id) {
        return ENTRIES.get(id);
    }

    public static boolean contains(class_2960 id) {
        return ENTRIES.containsKey(id);
    }

    /**
     * Manipulations in the order they were registered.
     */
    public static Collection<ManaManipulation> all() {
        return Collections.unmodifiableCollection(ENTRIES.values());
    }
}
