package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/** Server -> client: flash a cast circle for the given rune, tier and seed. */
public record CastCircleFlashS2CPayload(@Nullable class_2960 rune, int tier, long seed) implements class_8710 {

    public static final class_8710.class_9154<CastCircleFlashS2CPayload> ID =
        new class_8710.class_9154<>(MoMana.id("cast_circle_flash"));

    // The optional rune is written as a presence flag followed by the identifier.
    public static final class_9139<class_9129, CastCircleFlashS2CPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                // The reader checks this flag before reading an identifier, so the flag must come
                // first and the identifier must be written only when it is true.
                buf.method_52964(value.rune() != null);
                if (value.rune() != null) {
                    buf.method_10812(value.rune());
                }
                // Tier and seed follow the optional rune on both sides; moving them would make the
                // reader take rune bytes as the tier.
                buf.method_10804(value.tier());
                buf.method_52974(value.seed());
            },
            buf -> new CastCircleFlashS2CPayload(buf.readBoolean() ? buf.method_10810() : null,
                buf.method_10816(), buf.readLong())
        );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
