/*
 * Carries a single tattoo type number from client to server. One codec defines how the number is
 * written and read, so both sides agree on the wire layout.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client asks the server to annul a tattoo of the given type. */
public record AnnulTattooC2SPayload(int type) implements class_8710 {

    public static final class_8710.class_9154<AnnulTattooC2SPayload> ID =
        new class_8710.class_9154<>(MoMana.id("annul_tattoo"));

    /**
     * The type is the payload's only field and is written and read with the same integer encoding,
     * so the value sent is the value received.
     */
    public static final class_9139<class_9129, AnnulTattooC2SPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> buf.method_10804(value.type()),
            buf -> new AnnulTattooC2SPayload(buf.method_10816())
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
