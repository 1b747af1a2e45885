/*
 * Client-to-server release request with an optional target. The codec writes a boolean presence
 * flag and, when a target exists, three doubles taken from the position. The decoder rebuilds the
 * position from those doubles in the same argument order. A false flag decodes to a null target,
 * so the codec keeps the distinction between "no target" and any actual coordinate.
 */
package dev.solbevan.mo_mana.network;

/**
 * Client -> Server: release the prepared spell.
 *
 * <p>Carries an optional target position for the spell; null means no target
 * position was sent.
 */
public record ReleaseSpellC2SPayload(@org.jetbrains.annotations.Nullable net.minecraft.class_243 targetPosition) implements net.minecraft.class_8710 {
    public static final net.minecraft.class_8710.class_9154<ReleaseSpellC2SPayload> ID =
            new net.minecraft.class_8710.class_9154(dev.solbevan.mo_mana.MoMana.id("release_spell"));
    public static final net.minecraft.class_9139<net.minecraft.class_9129, ReleaseSpellC2SPayload> CODEC =
            net.minecraft.class_9139.method_56438((v, b) -> {
                        // With no target, the packet is just the one false byte; with a target, it
                        // is the flag plus three doubles.
                        boolean hasTarget = v.targetPosition() != null;
                        b.method_52964(hasTarget);
                        if (hasTarget) {
                            b.method_52940(v.targetPosition().field_1352);
                            b.method_52940(v.targetPosition().field_1351);
                            b.method_52940(v.targetPosition().field_1350);
                        }
                    },
                    b -> {
                        if (!b.readBoolean()) return new ReleaseSpellC2SPayload(null);
                        return new ReleaseSpellC2SPayload(new net.minecraft.class_243(b.readDouble(), b.readDouble(), b.readDouble()));
                    });

    @Override
    public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() {
        return ID;
    }
}
