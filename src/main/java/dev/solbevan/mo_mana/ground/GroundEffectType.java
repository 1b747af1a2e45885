package dev.solbevan.mo_mana.ground;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2960;

/**
 * The surface reactions a spell can leave behind:
 * <ul>
 *     <li>{@code WET} — soaked ground.</li>
 *     <li>{@code DESTABILIZED} — charged water.</li>
 *     <li>{@code FROZEN} — iced-over ground.</li>
 *     <li>{@code BURNING} — burning ground.</li>
 * </ul>
 */
public enum GroundEffectType {
    /**
     * The hex values are RGB colours. Ordinals are used by byOrdinal, so reordering the constants
     * changes their meaning.
     */
    WET("wet", 0x3A78C8, 0.42f, 0.62f),
    DESTABILIZED("destabilized", 0x7E6BE0, 0.48f, 0.70f),
    FROZEN("frozen", 0xBFE6F5, 0.55f, 0.78f),
    BURNING("burning", 0xFF7A22, 0.50f, 0.72f);

    private final String path;
    private final int color;
    private final float spreadAlpha;
    private final float settledAlpha;

    GroundEffectType(String path, int color, float spreadAlpha, float settledAlpha) {
        this.path = path;
        this.color = color;
        this.spreadAlpha = spreadAlpha;
        this.settledAlpha = settledAlpha;
    }

    /** The reaction's id path. */
    public String path() {
        return path;
    }

    /** The reaction's resource id. */
    public class_2960 id() {
        return MoMana.id("ground/" + path);
    }

    /** The field's RGB. */
    public int color() {
        return color;
    }

    /** The field's shimmer alpha while it is still spreading. */
    public float spreadAlpha() {
        return spreadAlpha;
    }

    /** The field's shimmer alpha once it has finished spreading. */
    public float settledAlpha() {
        return settledAlpha;
    }

    public boolean isWater() {
        return this == WET || this == DESTABILIZED;
    }

    /**
     * Clamps out-of-range ordinals to the nearest end rather than throwing.
     */
    public static GroundEffectType byOrdinal(int ordinal) {
        GroundEffectType[] values = values();
        return values[Math.max(0, Math.min(values.length - 1, ordinal))];
    }
}
