/*
 * Client-to-server rebirth request with an empty body: the encoder writes no bytes, and the
 * decoder builds a fresh instance, so the packet id alone carries the meaning.
 */
package dev.solbevan.mo_mana.network;

/**
 * Client -> Server: request the rebirth wipe. Carries no data.
 */
public record RebirthC2SPayload() implements net.minecraft.class_8710 {
    public static final net.minecraft.class_8710.class_9154<RebirthC2SPayload> ID =
            new net.minecraft.class_8710.class_9154(dev.solbevan.mo_mana.MoMana.id("rebirth"));
    public static final net.minecraft.class_9139<net.minecraft.class_9129, RebirthC2SPayload> CODEC =
            net.minecraft.class_9139.method_56438((v, b) -> {}, b -> new RebirthC2SPayload());

    @Override
    public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() {
        return ID;
    }
}
