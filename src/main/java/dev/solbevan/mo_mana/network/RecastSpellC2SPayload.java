/*
 * Client-to-server recast request whose only content is the queueing flag, written as a single
 * boolean and read back as one. The receiver passes it to ServerCastingManager.recastSpell.
 */
package dev.solbevan.mo_mana.network;

/**
 * Client -> Server: re-cast the prepared spell.
 *
 * <p>{@code queueing} carries the queue-mode flag.
 */
public record RecastSpellC2SPayload(boolean queueing) implements net.minecraft.class_8710 {
    public static final net.minecraft.class_8710.class_9154<RecastSpellC2SPayload> ID =
            new net.minecraft.class_8710.class_9154(dev.solbevan.mo_mana.MoMana.id("recast_spell"));
    public static final net.minecraft.class_9139<net.minecraft.class_9129, RecastSpellC2SPayload> CODEC =
            net.minecraft.class_9139.method_56438((v, b) -> b.method_52964(v.queueing()),
                    b -> new RecastSpellC2SPayload(b.readBoolean()));

    @Override
    public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() {
        return ID;
    }
}
