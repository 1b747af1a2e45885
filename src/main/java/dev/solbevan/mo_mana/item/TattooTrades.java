package dev.solbevan.mo_mana.item;

import dev.architectury.registry.level.entity.trade.TradeRegistry;
import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_9306;

/**
 * We sell tattoos through the Wandering Trader, by chance.
 *
 * <p>When the configured chance hits, one random tattoo is offered for emeralds,
 * with a single use per offer.</p>
 */

public final class TattooTrades {

    private TattooTrades() {
    }

    public static void register() {
        TradeRegistry.registerTradeForWanderingTrader(true, (entity, random) -> {
            MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;

            // Returning null offers no trade this time; a chance of 0 never offers one and 1 or
            // more always does.
            if (random.method_43057() >= cfg.wanderingTraderChance) {
                return null;
            }

            TattooType[] pool = TattooType.values();
            // Every type is equally likely, inert ones included.
            TattooType type = pool[random.method_43048(pool.length)];

            // The price is held to at least one emerald; one use, 30 experience to the trader's
            // level and a 0.2 price multiplier.
            return new class_1914(
                    new class_9306(class_1802.field_8687, Math.max(1, cfg.wanderingTraderPrice)),
                    Optional.empty(),
                    new class_1799(ModItems.of(type)),
                    1,
                    30,
                    0.2f);
        });
    }

}
