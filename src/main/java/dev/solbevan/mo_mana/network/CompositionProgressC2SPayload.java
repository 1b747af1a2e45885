/*
 * Reports composition progress from client to server: a stage number, a rune that may be absent,
 * and a tier. The codec writes the stage, then a presence flag, then the rune only when one is
 * present, then the tier. The reader takes them back in that order, so both sides stay aligned
 * whether or not a rune was sent.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/** Client reports composition progress: the stage, an optional rune and the tier. */
public record CompositionProgressC2SPayload(int stage, @Nullable class_2960 rune, int tier) implements class_8710 {

    public static final class_8710.class_9154<CompositionProgressC2SPayload> ID =
        new class_8710.class_9154<>(MoMana.id("composition_progress"));

    // The optional rune is written as a presence flag followed by the identifier.
    public static final class_9139<class_9129, CompositionProgressC2SPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.stage());
                buf.method_52964(value.rune() != null);
                if (value.rune() != null) {
                    buf.method_10812(value.rune());
                }
                // The tier is written even when the rune is null, so every message ends with it.
                buf.method_10804(value.tier());
            },
            buf -> {
                int stage = buf.method_10816();
                // When the flag is false no identifier bytes are consumed, so the next read lands
                // directly on the tier.
                class_2960 rune = buf.readBoolean() ? buf.method_10810() : null;
                return new CompositionProgressC2SPayload(stage, rune, buf.method_10816());
            }
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
