/*
 * Sends a player's mana state from server to client: current and maximum mana, the allowed debt,
 * regeneration per second, efficiency and an infinite flag. Current mana can be negative, and the
 * two helper methods read a negative value as debt.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ManaSyncS2CPayload(double current, double max, double maxDebt, double regenPerSecond,
                                 double efficiency, boolean infinite) implements class_8710 {

    public static final class_8710.class_9154<ManaSyncS2CPayload> ID =
        new class_8710.class_9154<>(MoMana.id("mana_sync"));

    public static final class_9139<class_9129, ManaSyncS2CPayload> CODEC =
        class_9139.method_56438(
            (payload, buf) -> {
                // The five doubles go out in record-component order, followed by the flag. The
                // reader takes them in that same order as constructor arguments.
                buf.method_52940(payload.current());
                buf.method_52940(payload.max());
                buf.method_52940(payload.maxDebt());
                buf.method_52940(payload.regenPerSecond());
                buf.method_52940(payload.efficiency());
                buf.method_52964(payload.infinite());
            },
            buf -> new ManaSyncS2CPayload(
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readBoolean()
            )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Mana castable now, counting the allowed debt, clamped at 0.
     */
    public double maximumCastableMana() {
        // Adds the debt allowance to current mana. For example, current -3 with maxDebt 10 gives
        // 7, while current -12 with maxDebt 10 gives -2, which is clamped to 0.
        return Math.max(0, current + maxDebt);
    }

    /**
     * Mana in debt below zero, 0 when not in debt.
     */
    public double manaDebt() {
        // Negates current mana, so current -4.5 gives 4.5, and any current at or above 0 gives 0.
        return Math.max(0, -current);
    }

}
