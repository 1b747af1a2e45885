/*
 * Server-to-client snapshot of the resting prepared spell. The codec writes a presence flag first
 * and writes the remaining fields only when both rune and form are set. A false flag decodes to
 * the shared EMPTY instance. The tier travels as one byte, with NO_TIER standing for null.
 */
package dev.solbevan.mo_mana.network;

/**
 * Server -> Client: the authoritative resting prepared-spell state, plus the
 * queued-next-spell count. {@link #EMPTY} (all-null) means nothing is prepared.
 */
public record PreparedSpellS2CPayload(@org.jetbrains.annotations.Nullable net.minecraft.class_2960 rune,
                                      @org.jetbrains.annotations.Nullable net.minecraft.class_2960 form,
                                      double committedMana, @org.jetbrains.annotations.Nullable dev.solbevan.mo_mana.manipulation.ManipulationTier lockedTier,
                                      int recastChain, int queuedCount) implements net.minecraft.class_8710 {
    public static final net.minecraft.class_8710.class_9154<PreparedSpellS2CPayload> ID =
            new net.minecraft.class_8710.class_9154(dev.solbevan.mo_mana.MoMana.id("prepared_spell"));
    /**
     * Both identifiers are null, so isPresent is false and the encoder writes only the single
     * flag.
     */
    public static final PreparedSpellS2CPayload EMPTY = new PreparedSpellS2CPayload(null, null, 0, null, 0, 0);
    /**
     * Sentinel for a null locked tier. The decoder turns any byte outside 0..values().length-1
     * back into null, so -1 round-trips to null.
     */
    private static final byte NO_TIER = -1;
    public static final net.minecraft.class_9139<net.minecraft.class_9129, PreparedSpellS2CPayload> CODEC =
            net.minecraft.class_9139.method_56438((v, b) -> {
                        // If only one of rune and form is set, the flag is false and the receiver
                        // gets EMPTY, dropping the mana, tier and counts.
                        b.method_52964(v.isPresent());
                        if (v.isPresent()) {
                            b.method_10812(v.rune());
                            b.method_10812(v.form());
                            b.method_52940(v.committedMana());
                            b.method_52997(v.lockedTier() == null ? NO_TIER : v.lockedTier().ordinal());
                            b.method_10804(v.recastChain());
                            b.method_10804(v.queuedCount());
                        }
                    },
                    b -> {
                        if (!b.readBoolean()) return EMPTY;
                        net.minecraft.class_2960 rune = b.method_10810();
                        net.minecraft.class_2960 form = b.method_10810();
                        double mana = b.readDouble();
                        byte tier = b.readByte();
                        dev.solbevan.mo_mana.manipulation.ManipulationTier[] tiers = dev.solbevan.mo_mana.manipulation.ManipulationTier.values();
                        return new PreparedSpellS2CPayload(rune, form, mana,
                                tier < 0 || tier >= tiers.length ? null : tiers[tier], b.method_10816(), b.method_10816());
                    });

    /** True when something is prepared (rune + form both set). */
    public boolean isPresent() {
        return rune != null && form != null;
    }

    @Override
    public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() {
        return ID;
    }
}
