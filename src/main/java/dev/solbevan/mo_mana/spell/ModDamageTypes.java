/*
 * Defines registry keys for the mod's damage types and builds damage sources from them. The keys
 * are only names. The types are resolved from the world's registry access each time source() is
 * called, so each key needs a matching damage type entry in that world's registries.
 */
package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

import org.jetbrains.annotations.Nullable;

/**
 * The damage types this mod's spells deal: one per manipulation, plus one for catastrophes.
 */
public final class ModDamageTypes {
    private ModDamageTypes() {
    }

    public static final class_5321<class_8110> IGNITE = key("ignite");
    public static final class_5321<class_8110> EXTRACT = key("extract");
    public static final class_5321<class_8110> DESTABILIZE = key("destabilize");
    public static final class_5321<class_8110> LIQUEFY = key("liquefy");
    public static final class_5321<class_8110> CONDENSE = key("condense");
    public static final class_5321<class_8110> MOBILIZE = key("mobilize");
    public static final class_5321<class_8110> PROJECT = key("project");

    public static final class_5321<class_8110> CATASTROPHE = key("catastrophe");

    /**
     * Pairs the damage-type registry key with a namespaced id from MoMana.id.
     */
    private static class_5321<class_8110> key(String path) {
        return class_5321.method_29179(class_7924.field_42534, MoMana.id(path));
    }

    /**
     * A damage source of the given type, crediting {@code attacker}.
     */
    public static class_1282 source(class_1937 world, class_5321<class_8110> type, @Nullable class_1297 attacker) {
        // Resolves the key against this world's dynamic registries on every call, rather than
        // caching an entry.
        var entry = world.method_30349().method_30530(class_7924.field_42534).method_40290(type);
        // The attacker may be null, and it is stored as the entity credited with the damage.
        return new class_1282(entry, attacker);
    }
}
