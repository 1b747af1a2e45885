/*
 * Client-to-server order for summons: it carries a summon id, a command number, a target id and an
 * all-summons flag, written as three integers and a boolean. The codec reads them back in the same
 * order, and Java's left-to-right evaluation of constructor arguments keeps the reads aligned with
 * the writes.
 */
package dev.solbevan.mo_mana.network;

public record OrderSummonC2SPayload(int summonId, int command, int targetId, boolean allSummons) implements net.minecraft.class_8710 {
    public static final net.minecraft.class_8710.class_9154<OrderSummonC2SPayload> ID =
            new net.minecraft.class_8710.class_9154(dev.solbevan.mo_mana.MoMana.id("order_summon"));
    public static final net.minecraft.class_9139<net.minecraft.class_9129, OrderSummonC2SPayload> CODEC =
            net.minecraft.class_9139.method_56438((v, b) -> {
                b.method_10804(v.summonId());
                b.method_10804(v.command());
                b.method_10804(v.targetId());
                b.method_52964(v.allSummons());
            }, b -> new OrderSummonC2SPayload(b.method_10816(), b.method_10816(), b.method_10816(), b.readBoolean()));

    @Override
    public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() {
        return ID;
    }
}
