/*
 * Sends the caster, from server to client, one byte describing the outcome of a cast, through a
 * one-field codec.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server sends the caster feedback about a cast, as a kind byte. */
public record CastFeedbackS2CPayload(byte kind) implements class_8710 {

    public static final class_8710.class_9154<CastFeedbackS2CPayload> ID =
        new class_8710.class_9154<>(MoMana.id("cast_feedback"));

    /**
     * The kind travels as a single byte, so its range is -128 to 127. The meaning of each value is
     * set by the code that builds and handles the payload.
     */
    public static final class_9139<class_9129, CastFeedbackS2CPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> buf.method_52997(value.kind()),
            buf -> new CastFeedbackS2CPayload(buf.readByte())
        );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
