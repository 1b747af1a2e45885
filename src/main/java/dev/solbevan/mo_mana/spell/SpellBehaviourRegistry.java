package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.rune.RuneDefinition;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The registry of signature spell behaviours: which rune+form combinations carry their own
 * moves instead of running the default behaviour.
 */
public final class SpellBehaviourRegistry {

    /**
     * Keyed on ids, so two definition objects with the same id share one entry.
     */
    private record Key(class_2960 rune, class_2960 form) {}

    private static final Map<Key, SpellBehaviour> ENTRIES = new HashMap<>();

    private SpellBehaviourRegistry() {
    }

    public static void register(RuneDefinition rune, SpellForm form, SpellBehaviour behaviour) {
        // A later registration for the same rune and form replaces the earlier one.
        ENTRIES.put(new Key(rune.id(), form.id()), behaviour);
    }

    /** The signature for this combination, or {@code null} when none is registered. */
    public static @Nullable SpellBehaviour get(RuneDefinition rune, SpellForm form) {
        return ENTRIES.get(new Key(rune.id(), form.id()));
    }

    public static boolean hasSignature(RuneDefinition rune, SpellForm form) {
        return get(rune, form) != null;
    }

    /** Casts through the registered signature, if any; false when none is registered or it
     * did not handle the cast. */
    public static boolean tryCast(SpellContext context) {
        SpellBehaviour behaviour = get(context.rune(), context.composition().form());
        // A registered behaviour that returns false counts the same as having none.
        return behaviour != null && behaviour.cast(context);
    }

    /** Number of registered signatures. */
    public static int size() {
        return ENTRIES.size();
    }
}
