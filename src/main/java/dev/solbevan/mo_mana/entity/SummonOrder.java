package dev.solbevan.mo_mana.entity;

/**
 * What a summon is told to do. The ordinal is saved and tracked, and a fresh summon follows, so
 * FOLLOW stays first.
 */
public enum SummonOrder {
    FOLLOW,
    HOLD,
    FOCUS;

    /** Never null: an out-of-range id falls back to FOLLOW. */
    public static SummonOrder byId(int id) {
        SummonOrder[] values = values();
        // Any id outside 0 to 2, such as -1 or 3, reads back as FOLLOW rather than throwing.
        return id >= 0 && id < values.length ? values[id] : FOLLOW;
    }
}
