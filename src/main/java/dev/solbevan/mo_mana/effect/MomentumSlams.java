/*
 * Marks an entity that implements ManaAfflicted for a momentum slam, passing the attacker's UUID,
 * or null when there is no attacker, with a multiplier. The shorter overload uses a multiplier of
 * 1.0; a non-positive duration marks nothing.
 */
package dev.solbevan.mo_mana.effect;

import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * Centralised helper to mark an entity for a momentum slam.
 */
public final class MomentumSlams {

    private MomentumSlams() {
    }

    public static void mark(class_1297 target, int durationTicks,
                            @Nullable class_1297 attacker) {
        mark(target, durationTicks, attacker, 1.0);
    }

    public static void mark(class_1297 target, int durationTicks,
                            @Nullable class_1297 attacker, double multiplier) {
        if (!(target instanceof ManaAfflicted afflicted)) return;
        if (durationTicks <= 0) return;
        afflicted.mo_mana$markSlam(durationTicks,
                attacker == null ? null : attacker.method_5667(), multiplier);
    }
}
