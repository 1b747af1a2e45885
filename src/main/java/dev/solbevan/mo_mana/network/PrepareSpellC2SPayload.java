/*
 * Client-to-server request to prepare a spell, carrying a session id, rune and form identifiers,
 * and the committed mana as a double. The decoder's constructor arguments are evaluated left to
 * right, so the reads follow the encoder's write order exactly; reordering either side alone would
 * corrupt every field after the change.
 */
package dev.solbevan.mo_mana.network;

/**
 * Client -> Server: prepare a spell from the given rune, form and committed mana.
 *
 * <p>{@code sessionId} identifies the originating composition.
 */
public record PrepareSpellC2SPayload(int sessionId, net.minecraft.class_2960 rune,
                                     net.minecraft.class_2960 form, double committedMana) implements net.minecraft.class_8710 {
    public static final net.minecraft.class_8710.class_9154<PrepareSpellC2SPayload> ID =
            new net.minecraft.class_8710.class_9154(dev.solbevan.mo_mana.MoMana.id("prepare_spell"));
    public static final net.minecraft.class_9139<net.minecraft.class_9129, PrepareSpellC2SPayload> CODEC =
            net.minecraft.class_9139.method_56438((v, b) -> {
                        b.method_10804(v.sessionId());
                        b.method_10812(v.rune());
                        b.method_10812(v.form());
                        b.method_52940(v.committedMana());
                    },
                    b -> new PrepareSpellC2SPayload(b.method_10816(), b.method_10810(), b.method_10810(), b.readDouble()));

    @Override
    public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() {
        return ID;
    }
}
