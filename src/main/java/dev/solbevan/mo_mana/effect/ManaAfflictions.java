/*
 * Forwards an affliction to an entity only if it implements ManaAfflicted and the duration is
 * positive, and clamps a negative severity to zero before the call.
 */
package dev.solbevan.mo_mana.effect;

import net.minecraft.class_1297;
import net.minecraft.class_2960;

/**
 * Centralised helper to stamp an entity with an affliction state.
 */
public final class ManaAfflictions {

    private ManaAfflictions() {
    }

    public static void apply(class_1297 target, class_2960 manipulationId,
                             int durationTicks, int severity) {
        if (!(target instanceof ManaAfflicted afflicted)) return;
        if (durationTicks <= 0) return;
        afflicted.mo_mana$applyAffliction(manipulationId, durationTicks, Math.max(0, severity));
    }
}
