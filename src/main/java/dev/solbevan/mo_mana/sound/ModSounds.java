/*
 * Creates the mod's sound events and queues each one for registration through an Architectury
 * deferred register. Each static field calls the private register helper while the class
 * initialises. The helper builds the id, creates the event and queues a supplier for it in SOUNDS.
 * Calling register() afterwards submits everything queued. The field values exist as soon as the
 * class loads, but the registry holds them only after register() has run.
 */
package dev.solbevan.mo_mana.sound;

import dev.architectury.registry.registries.DeferredRegister;
import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/**
 * Every sound the mod plays, registered under the {@code mo_mana} namespace. Spell sounds come in
 * pairs: a cast sound and an impact sound.
 */
public final class ModSounds {
    /**
     * SOUNDS has to stay declared above the sound fields. Static initialisers run top to bottom,
     * so moving it below would leave it null when the first field calls register(path).
     */
    private static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create("mo_mana", class_7924.field_41225);

    private ModSounds() {
    }

    /**
     * Each path becomes a registry id through MoMana.id. Every manipulation gets a matching cast
     * and impact pair.
     */
    public static final class_3414 IGNITE_CAST = register("spell.ignite.cast");
    public static final class_3414 IGNITE_IMPACT = register("spell.ignite.impact");
    public static final class_3414 EXTRACT_CAST = register("spell.extract.cast");
    public static final class_3414 EXTRACT_IMPACT = register("spell.extract.impact");
    public static final class_3414 DESTABILIZE_CAST = register("spell.destabilize.cast");
    public static final class_3414 DESTABILIZE_IMPACT = register("spell.destabilize.impact");
    public static final class_3414 LIQUEFY_CAST = register("spell.liquefy.cast");
    public static final class_3414 LIQUEFY_IMPACT = register("spell.liquefy.impact");
    public static final class_3414 CONDENSE_CAST = register("spell.condense.cast");
    public static final class_3414 CONDENSE_IMPACT = register("spell.condense.impact");
    public static final class_3414 MOBILIZE_CAST = register("spell.mobilize.cast");
    public static final class_3414 MOBILIZE_IMPACT = register("spell.mobilize.impact");
    public static final class_3414 PROJECT_CAST = register("spell.project.cast");
    public static final class_3414 PROJECT_IMPACT = register("spell.project.impact");

    /** The tail layered onto a Tier III impact. */
    public static final class_3414 HEAVY_TAIL = register("spell.heavy_tail");

    public static final class_3414 CAST_PREPARED = register("cast.prepared");
    public static final class_3414 CATASTROPHE = register("cast.catastrophe");

    public static final class_3414 UI_RUNE_ACCEPTED = register("ui.rune_accepted");
    public static final class_3414 UI_RUNE_REJECTED = register("ui.rune_rejected");
    public static final class_3414 UI_COMMIT = register("ui.commit");
    public static final class_3414 UI_COMMIT_OVERDRAW = register("ui.commit_overdraw");

    private static class_3414 register(String path) {
        class_2960 id = MoMana.id(path);
        // The event is created once, outside the supplier, so the returned field and the
        // registered entry are the same object.
        class_3414 event = class_3414.method_47908(id);
        // This only queues the entry. Nothing reaches the registry until register() is called.
        SOUNDS.register(id, () -> event);
        return event;
    }

    /** Hooks the {@link DeferredRegister} into Architectury so sounds are created in the registry. */
    public static void register() {
        // This submits every entry the field initialisers queued. Referencing this method loads
        // the class first, so all fields have already queued by then.
        SOUNDS.register();
    }
}
