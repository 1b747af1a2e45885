/*
 * Relays a player's casting state from server to clients: the player's entity number, the stage, a
 * holding flag, an optional rune, a tier and a seed. The writer emits these fields in a fixed
 * order and the reader rebuilds them in that same order. The layout is the same as the cast circle
 * flash payload's rune, tier and seed, with player, stage and holding placed in front.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/** Server -> client: a player's casting pose, so other clients can show it. */
public record CastingPoseS2CPayload(int playerId, int stage, boolean holding, @Nullable class_2960 rune, int tier, long seed)
        implements class_8710 {

    public static final class_8710.class_9154<CastingPoseS2CPayload> ID =
        new class_8710.class_9154<>(MoMana.id("casting_pose"));

    // The optional rune is written as a presence flag followed by the identifier.
    public static final class_9139<class_9129, CastingPoseS2CPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.playerId());
                buf.method_10804(value.stage());
                buf.method_52964(value.holding());
                buf.method_52964(value.rune() != null);
                if (value.rune() != null) {
                    buf.method_10812(value.rune());
                }
                // Tier and seed are written after the optional rune whether or not the rune is
                // present. The reader can therefore always take them last.
                buf.method_10804(value.tier());
                buf.method_52974(value.seed());
            },
            buf -> {
                // Each early field is read into a local before the constructor call. This spells
                // out the read order (id, stage, holding, rune flag with rune, then tier and
                // seed), which must mirror the writes above.
                int id = buf.method_10816();
                int stage = buf.method_10816();
                boolean holding = buf.readBoolean();
                class_2960 storedRune = buf.readBoolean() ? buf.method_10810() : null;
                return new CastingPoseS2CPayload(id, stage, holding, storedRune, buf.method_10816(), buf.readLong());
            }
        );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
