/*
 * Sends a session number and a queueing flag from client to server when a composition starts. The
 * codec fixes the byte layout that both ends share.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Notifies the server that a composition has started. */
public record BeginCompositionC2SPayload(int sessionId, boolean queueing) implements class_8710 {

    public static final class_8710.class_9154<BeginCompositionC2SPayload> ID =
        new class_8710.class_9154<>(MoMana.id("begin_composition"));

    public static final class_9139<class_9129, BeginCompositionC2SPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                // Order matters here: the session number goes first and the flag second. The
                // reader below takes them in that same order, so swapping either side would
                // misread the bytes.
                buf.method_10804(value.sessionId());
                buf.method_52964(value.queueing());
            },
            buf -> new BeginCompositionC2SPayload(buf.method_10816(), buf.readBoolean())
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
