/*
 * The server confirms to a client that a composition was cancelled, naming the session through a
 * single integer field.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server confirms that a composition was cancelled. */
public record CompositionCancelledS2CPayload(int sessionId) implements class_8710 {

    public static final class_8710.class_9154<CompositionCancelledS2CPayload> ID =
        new class_8710.class_9154<>(MoMana.id("composition_cancelled"));

    /**
     * The session number is the payload's whole content. It is written and read with the same
     * integer encoding, so it round-trips unchanged.
     */
    public static final class_9139<class_9129, CompositionCancelledS2CPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> buf.method_10804(value.sessionId()),
            buf -> new CompositionCancelledS2CPayload(buf.method_10816())
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
