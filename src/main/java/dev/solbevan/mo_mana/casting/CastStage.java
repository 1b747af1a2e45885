package dev.solbevan.mo_mana.casting;

/**
 * The steps of composing a spell, in the order they are taken. The ordinal travels in payloads,
 * so the order of the constants is part of the wire format.
 */
public enum CastStage {
    IDLE,
    DRAWING_MANIPULATION,
    SELECTING_MANA,
    DRAWING_FORM,
    /**
     * Add new stages after PREPARING; reordering would shift every ordinal already sent.
     */
    PREPARING;

    /** Every stage but IDLE is part of a composition. */
    public boolean isActive() {
        return this != IDLE;
    }
}
