package dev.solbevan.mo_mana.item;

import com.mojang.serialization.Codec;

import dev.solbevan.mo_mana.config.MoManaConfig;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_1814;
import net.minecraft.class_3542;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * How far a graft goes in its school.
 *
 * <p>The tiers do not stack: a greater graft replaces a lesser one in the same school.
 */
public enum RunegraftTier implements class_3542 {
    LESSER("lesser", "runegraft_of_", class_1814.field_8907),
    GREATER("greater", "greater_runegraft_of_", class_1814.field_8903);

    /** Keyed by name. */
    public static final Codec<RunegraftTier> CODEC =
            class_3542.method_28140(RunegraftTier::values);

    /**
     * Sent by ordinal, so both sides must list the tiers in the same order; an index out of range
     * throws.
     */
    public static final class_9139<ByteBuf, RunegraftTier> PACKET_CODEC =
            class_9135.method_56375(index -> values()[index], Enum::ordinal);

    private final String name;
    private final String itemPrefix;
    private final class_1814 rarity;

    RunegraftTier(String name, String itemPrefix, class_1814 rarity) {
        this.name = name;
        this.itemPrefix = itemPrefix;
        this.rarity = rarity;
    }

    @Override
    public String method_15434() {
        return name;
    }

    /**
     * The id of the item that grafts this school at this tier.
     */
    public String itemId(SpellSchool school) {
        // For example, GREATER and IGNITE give "greater_runegraft_of_ignite".
        return itemPrefix + school.path();
    }

    public class_1814 rarity() {
        return rarity;
    }

    /** The configured power of this tier. */
    public double power() {
        MoManaConfig.Staves cfg = MoManaConfig.get().staves;
        // Any tier other than GREATER reads the lesser power, so a new tier added here would
        // silently share it.
        return this == GREATER ? cfg.greaterRunegraftPower : cfg.runegraftPower;
    }

    /** True when {@code other} is a higher tier than this one. */
    public boolean upgradesTo(RunegraftTier other) {
        // Relies on declaration order: LESSER before GREATER, so LESSER upgrades to GREATER and
        // never the other way.
        return other.ordinal() > this.ordinal();
    }
}
