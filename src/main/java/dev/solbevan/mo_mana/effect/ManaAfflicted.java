package dev.solbevan.mo_mana.effect;

import java.util.UUID;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by entities that can carry mana afflictions and momentum slam marks.
 */
public interface ManaAfflicted {

    /**
     * Callers in ManaAfflictions pass only positive durations and a severity already clamped to
     * zero or above.
     */
    void mo_mana$applyAffliction(class_2960 manipulationId, int durationTicks, int severity);

    /**
     * The attacker UUID is null when no attacker was given; the multiplier defaults to 1.0 through
     * MomentumSlams.
     */
    void mo_mana$markSlam(int durationTicks, @Nullable UUID attackerUuid, double multiplier);
}
