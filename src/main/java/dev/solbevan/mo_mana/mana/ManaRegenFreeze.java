package dev.solbevan.mo_mana.mana;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;

import org.jetbrains.annotations.Nullable;

/**
 * Holds mana regeneration at zero while a spell is pending.
 *
 * <p>The freeze targets this mod's regeneration attribute and any further attributes listed
 * in the config.
 *
 * <p>The modifier is {@code ADD_MULTIPLIED_TOTAL} with a value of {@code -1}, so the attribute's
 * total is multiplied by zero regardless of whatever other modifiers have added.
 */
public final class ManaRegenFreeze {
    private static final net.minecraft.class_2960 MODIFIER_ID = MoMana.id("spell_pending_freeze");
    /**
     * ADD_MULTIPLIED_TOTAL with -1 multiplies the final value by (1 - 1) = 0.
     */
    private static final net.minecraft.class_1322 FREEZE = new net.minecraft.class_1322(
            MODIFIER_ID, -1.0, net.minecraft.class_1322.class_1323.field_6331);

    private ManaRegenFreeze() { }

    /**
     * Bring every freeze target to the value {@code frozen} calls for, touching only the
     * attributes that do not already hold it.
     *
     * <p>Called from {@link ManaManager} every tick, not merely on transitions, because the
     * attribute instances themselves can come and go.
     */
    public static void reconcile(net.minecraft.class_3222 player, boolean frozen) {
        // If the config option is off, any leftover freeze is removed rather than held.
        boolean held = frozen && MoManaConfig.get().mana.freezeRegenWhileSpellPending;

        apply(player, ManaAttributes.manaRegen(), held);

        // Extra attributes named in the config; ids that do not resolve are skipped.
        for (String id : MoManaConfig.get().compat.freezeManaRegenAttributes) {
            net.minecraft.class_6880<net.minecraft.class_1320> entry = lookup(id);
            if (entry != null) apply(player, entry, held);
        }
    }

    private static void apply(net.minecraft.class_3222 player,
                              net.minecraft.class_6880<net.minecraft.class_1320> entry, boolean held) {
        net.minecraft.class_1324 instance = player.method_5996(entry);
        if (instance == null) return; // the player does not carry this attribute

        // Compare first: adding an already-present modifier throws.
        boolean present = instance.method_6199(MODIFIER_ID) != null;
        // Nothing to do when the state already matches; this also makes the call repeatable every
        // tick.
        if (held == present) return;

        if (held) instance.method_26835(FREEZE);
        else instance.method_6200(MODIFIER_ID);
    }

    /** Null when the id is malformed or not registered. */
    @Nullable
    private static net.minecraft.class_6880<net.minecraft.class_1320> lookup(String id) {
        net.minecraft.class_2960 identifier = net.minecraft.class_2960.method_12829(id);
        // Checks containsId first, so an unknown id gives null rather than an empty holder.
        if (identifier == null || !net.minecraft.class_7923.field_41190.method_10250(identifier))
            return null;
        return net.minecraft.class_7923.field_41190.method_40264(
                net.minecraft.class_5321.method_29179(net.minecraft.class_7923.field_41190.method_30517(), identifier)).orElse(null);
    }
}
