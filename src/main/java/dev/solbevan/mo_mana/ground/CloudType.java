package dev.solbevan.mo_mana.ground;

/**
 * The clouds a tier III spell can raise over the ground it lays:
 * <ul>
 *     <li>{@code DOWNPOUR} — rain over wet ground.</li>
 *     <li>{@code BLIZZARD} — snow over frozen ground.</li>
 * </ul>
 */
public enum CloudType {
    /**
     * The hex values are RGB colours. Ordinals travel in GroundEffectS2CPayload, so reordering the
     * constants changes their meaning.
     */
    DOWNPOUR(GroundEffectType.WET, 0x5B6F8A, 0.55f),
    BLIZZARD(GroundEffectType.FROZEN, 0xE6F2FA, 0.60f);

    private final GroundEffectType ground;
    private final int color;
    private final float alpha;

    /**
     * Each cloud names the ground it lays, so the ground a DOWNPOUR leaves is always WET and a
     * BLIZZARD's always FROZEN.
     */
    CloudType(GroundEffectType ground, int color, float alpha) {
        this.ground = ground;
        this.color = color;
        this.alpha = alpha;
    }

    /** The ground laid beneath the cloud. */
    public GroundEffectType ground() {
        return ground;
    }

    /** The cloud's RGB. */
    public int color() {
        return color;
    }

    /** The cloud's alpha at full strength. */
    public float alpha() {
        return alpha;
    }

    /**
     * Clamps out-of-range ordinals to the nearest end rather than throwing.
     */
    public static CloudType byOrdinal(int ordinal) {
        CloudType[] values = values();
        // Out-of-range ordinals are clamped to the nearest end: -1 gives DOWNPOUR and 5 gives
        // BLIZZARD.
        return values[Math.max(0, Math.min(values.length - 1, ordinal))];
    }
}
