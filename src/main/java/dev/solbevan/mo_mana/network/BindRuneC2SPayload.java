/*
 * Carries one rune identifier from client to server as a request to bind it. An ID names the
 * payload and a codec gives its wire form.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client asks the server to bind the given rune. */
public record BindRuneC2SPayload(class_2960 rune) implements class_8710 {

    public static final class_8710.class_9154<BindRuneC2SPayload> ID =
        new class_8710.class_9154<>(MoMana.id("bind_rune"));

    /**
     * The identifier is the only field, so the writer and reader each handle exactly one
     * identifier and nothing follows it.
     */
    public static final class_9139<class_9129, BindRuneC2SPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> buf.method_10812(value.rune()),
            buf -> new BindRuneC2SPayload(buf.method_10810())
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
