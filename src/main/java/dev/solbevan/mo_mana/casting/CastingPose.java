package dev.solbevan.mo_mana.casting;

import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The NONE constant carries a zero seed and tier I; the effect is shown only when visible() is
 * true, so these values matter only for equality with NONE.
 */
public record CastingPose(CastStage stage, boolean holding, @Nullable class_2960 rune,
        ManipulationTier tier, long seed) {

    /** No spell in progress and nothing held. */
    public static final CastingPose NONE = new CastingPose(CastStage.IDLE, false, null, ManipulationTier.I, 0L);

    /** The effect has something to show. */
    public boolean visible() {
        return stage.isActive() || holding;
    }

    /** A spell is held while no cast stage is active: it sits at the player's feet. */
    public boolean underfoot() {
        // Exclusive with an active stage: once a stage becomes active the held spell is drawn by
        // the cast instead of underfoot.
        return !stage.isActive() && holding;
    }

    @Nullable
    public class_2960 rune() {
        return rune;
    }
}
