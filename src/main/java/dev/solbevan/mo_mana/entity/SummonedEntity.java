package dev.solbevan.mo_mana.entity;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Summon state for entities conjured by manipulation casts.
 */
public interface SummonedEntity {

    @Nullable
    UUID mo_mana$getSummonerUuid();

    @Nullable
    class_2960 mo_mana$getSummonManipulation();

    int mo_mana$getRemainingTicks();

    void mo_mana$setRemainingTicks(int ticks);

    /**
     * Setting a summoner UUID here is what makes mo_mana$isSummon() true.
     */
    void mo_mana$makeSummon(UUID summonerUuid, class_2960 manipulationId, int remainingTicks);

    void mo_mana$dismiss();

    /** The summon's current command. */
    SummonOrder mo_mana$getOrder();

    /**
     * Commands the summon to {@code order}, with an optional {@code focusTarget}.
     */
    void mo_mana$setOrder(SummonOrder order, @Nullable UUID focusTarget);

    @Nullable
    UUID mo_mana$getFocusTarget();

    /** Stored home position for {@link SummonOrder#HOLD}. */
    @Nullable
    class_2338 mo_mana$getHoldPos();

    /** Whether this entity has a summoner. */
    default boolean mo_mana$isSummon() {
        // An entity counts as a summon exactly when a summoner UUID is set.
        return mo_mana$getSummonerUuid() != null;
    }
}
