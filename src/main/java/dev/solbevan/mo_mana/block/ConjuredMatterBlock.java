/*
 * Implements conjured matter whose contact effect depends on the manipulation id passed in at
 * construction. On the server, each entity inside the block first gets that manipulation's
 * affliction, with a tier-scaled duration and amplifier. Spectators and the owner recorded by
 * ConjuredStructureManager are skipped. The handler then switches on the id's path to run one
 * manipulation-specific effect. Several of these effects fire only on some ticks, by taking
 * field_6012 modulo a tier-dependent interval.
 */
package dev.solbevan.mo_mana.block;

import com.mojang.serialization.MapCodec;

import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.world.ConjuredStructureManager;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4970;

/**
 * Conjured matter tied to one manipulation. Entities inside it, other than the structure's owner, are afflicted
 * with that manipulation and suffer its contact effect.
 */
public final class ConjuredMatterBlock extends class_2248 {

    public static final class_2758 TIER = class_2758.method_11867("tier", 1, 3);

    /**
     * Only the path of this id is matched in the contact switch, so its namespace plays no part in
     * choosing the effect.
     */
    private final class_2960 manipulation;

    public ConjuredMatterBlock(class_2960 manipulation, class_4970.class_2251 settings) {
        super(settings);
        this.manipulation = manipulation;
        method_9590(method_9595().method_11664().method_11657(TIER, 1));
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return class_2248.field_46280;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(TIER);
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        if (!(world instanceof class_3218 server) || entity.method_7325()) {
            return;
        }
        // Ownership is looked up by block position and the entity's method_5667 value; the owner
        // passes through with no affliction or effect.
        if (ConjuredStructureManager.get(server).isOwnedBy(pos, entity.method_5667())) {
            return;
        }

        int tier = state.method_11654(TIER);
        // Duration is 18 plus 10 per tier, giving 28, 38 or 48 ticks; the amplifier is tier - 1.
        int duration = 18 + tier * 10;
        ManaAfflictions.apply(entity, manipulation, duration, tier - 1);

        switch (manipulation.method_12832()) {
            // Math.max keeps a longer existing value from being shortened; tier 3 sets at least
            // 36.
            case "ignite" -> entity.method_56073(Math.max(entity.method_20802(), 12 + tier * 8));

            case "destabilize" -> {
                // The interval is 10, 8 or 6 ticks for tiers 1 to 3; the floor of 4 is never
                // reached within that range.
                if (entity.field_6012 % Math.max(4, 12 - tier * 2) == 0) {
                    SpellEffects.damage(entity, ModDamageTypes.source(server, ModDamageTypes.DESTABILIZE, null), 0.25 * tier);
                }
            }

            case "liquefy" -> {
                // push the entity away from the block centre
                class_243 flow = entity.method_19538().method_1020(class_243.method_24953(pos));
                // Skips the push when the entity is almost exactly at the centre, where
                // normalizing a near-zero vector would give no usable direction.
                if (flow.method_1027() > 1.0E-4) {
                    // Horizontal push speed is 0.12, 0.16 or 0.20 by tier, with 0.04 per tier
                    // added upward.
                    flow = flow.method_1029().method_1021(0.08 + tier * 0.04);
                    entity.method_5762(flow.field_1352, 0.04 * tier, flow.field_1350);
                    entity.field_6037 = true;
                }
                entity.method_56073(0); // liquefied matter puts out fire
            }

            case "condense" -> {
                // Each contact tick cuts horizontal velocity to 45% and vertical velocity to 75%,
                // so movement keeps slowing while the entity stays inside.
                entity.method_18799(entity.method_18798().method_18805(0.45, 0.75, 0.45));
                // Damage starts at tier 2 and lands once every ten ticks.
                if (tier >= 2 && entity.field_6012 % 10 == 0) {
                    SpellEffects.damage(entity, ModDamageTypes.source(server, ModDamageTypes.CONDENSE, null), 0.22 * tier);
                }
            }

            // Push strength is 0.27, 0.39 or 0.51 by tier, with 0.04 per tier vertically, measured
            // from the block centre.
            case "mobilize" -> SpellEffects.push(entity, class_243.method_24953(pos), 0.15 + tier * 0.12, 0.04 * tier);

            case "project" -> {
                // The interval is 12, 10 or 8 ticks for tiers 1 to 3.
                if (entity.field_6012 % Math.max(5, 14 - tier * 2) == 0) {
                    SpellEffects.damage(entity, ModDamageTypes.source(server, ModDamageTypes.PROJECT, null), 0.2 * tier);
                }
            }

            // Any other path gets only the affliction applied above.
            default -> {
                // other manipulations have no contact effect beyond the affliction
            }
        }
    }
}
