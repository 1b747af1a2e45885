package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The order runes a summoner channels to command their summons. Each command maps to a
 * {@link SummonOrder} applied to the summons it targets.
 */
public enum SummonCommand {
    HOLD("hold", SummonOrder.HOLD),
    FOCUS("focus", SummonOrder.FOCUS),
    /**
     * Recall sets FOLLOW and then teleports distant summons in SummonOrders.
     */
    RECALL("recall", SummonOrder.FOLLOW);

    private final String path;
    private final SummonOrder order;

    SummonCommand(String path, SummonOrder order) {
        this.path = path;
        this.order = order;
    }

    /** The order rune spell id (e.g. {@code mo_mana:order/hold}) the summoner channels. */
    public class_2960 runeId() {
        // Builds a new id on each call.
        return MoMana.id("order/" + path);
    }

    public String path() {
        return this.path;
    }

    public SummonOrder order() {
        return this.order;
    }

    /** Only FOCUS needs an explicit target. */
    public boolean needsTarget() {
        return this == FOCUS;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("order.mo_mana." + this.path);
    }

    /** The command whose rune spell id matches, or {@code null} for any other id. */
    @Nullable
    public static SummonCommand byRune(@Nullable class_2960 id) {
        // Linear scan over three values; a null or unknown id gives null.
        if (id == null) return null;
        for (SummonCommand command : values()) {
            if (command.runeId().equals(id)) return command;
        }
        return null;
    }

    /** Safe ordinal lookup; {@code null} when out of range. */
    @Nullable
    public static SummonCommand byId(int id) {
        SummonCommand[] values = values();
        // Used for ids sent from the client, so any out-of-range int gives null rather than
        // throwing.
        return id >= 0 && id < values.length ? values[id] : null;
    }
}
