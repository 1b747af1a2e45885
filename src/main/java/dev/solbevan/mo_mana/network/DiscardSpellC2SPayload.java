/*
 * Tells the server, through an empty client-to-server payload, to discard the current spell.
 * Receiving it is the whole message.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client tells the server to discard the current spell. */
public record DiscardSpellC2SPayload() implements class_8710 {

    public static final class_8710.class_9154<DiscardSpellC2SPayload> ID =
        new class_8710.class_9154<>(MoMana.id("discard_spell"));

    /**
     * No bytes are written or read, and each decode builds a new empty record. The two sides only
     * need to agree on the payload ID.
     */
    public static final class_9139<class_9129, DiscardSpellC2SPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {},
            buf -> new DiscardSpellC2SPayload()
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
