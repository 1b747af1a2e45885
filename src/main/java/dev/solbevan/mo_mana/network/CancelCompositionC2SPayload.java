/*
 * Signals a cancelled composition from client to server. The payload holds no data, so its arrival
 * alone is the message.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Notifies the server that a composition was cancelled. */
public record CancelCompositionC2SPayload() implements class_8710 {

    public static final class_8710.class_9154<CancelCompositionC2SPayload> ID =
        new class_8710.class_9154<>(MoMana.id("cancel_composition"));

    /**
     * Writes nothing and reads nothing, and builds a fresh empty record on receipt. Adding a field
     * means writing and reading it here in the same order.
     */
    public static final class_9139<class_9129, CancelCompositionC2SPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {},
            buf -> new CancelCompositionC2SPayload()
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
