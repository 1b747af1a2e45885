package dev.solbevan.mo_mana.item;

import com.mojang.serialization.Codec;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.mana.ManaAttributes;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_1320;
import net.minecraft.class_2561;
import net.minecraft.class_3542;
import net.minecraft.class_6880;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * The spell schools a staff or runegraft belongs to.
 */
public enum SpellSchool implements class_3542 {
    IGNITE("ignite"),
    EXTRACT("extract"),
    DESTABILIZE("destabilize"),
    LIQUEFY("liquefy"),
    CONDENSE("condense"),
    MOBILIZE("mobilize"),
    PROJECT("project");

    /**
     * Serialized by path, so reordering the constants does not change saved data.
     */
    public static final Codec<SpellSchool> CODEC = class_3542.method_28140(SpellSchool::values);

    /**
     * Unlike the codec above, this is sent by ordinal, so reordering the constants changes what a
     * received index means.
     */
    public static final class_9139<ByteBuf, SpellSchool> PACKET_CODEC =
            class_9135.method_56375(index -> values()[index], Enum::ordinal);

    private final String path;

    SpellSchool(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }

    @Override
    public String method_15434() {
        return path;
    }

    /**
     * This school's spell power attribute, or null when it is not registered.
     */
    public @Nullable class_6880<class_1320> attribute() {
        return ManaAttributes.spellPower(path);
    }

    public class_2561 displayName() {
        return class_2561.method_43471("manipulation.mo_mana." + path);
    }

    /**
     * The rune with this school's id, or null when none is registered.
     */
    public @Nullable RuneDefinition rune() {
        // Looked up on every call, so a rune registered later is still found.
        return RuneDefinitionRegistry.get(MoMana.id(path));
    }

    /**
     * Linear scan of seven constants; an unknown path, including one differing only in case, gives
     * null.
     */
    public static @Nullable SpellSchool byPath(String path) {
        for (SpellSchool school : values()) {
            if (school.path.equals(path)) {
                return school;
            }
        }
        return null;
    }
}
