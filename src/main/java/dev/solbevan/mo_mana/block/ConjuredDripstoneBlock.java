/*
 * Defines a conjured dripstone spike with a hanging flag and a tier from 1 to 3, both stored in
 * the block state. Collision and outline use the same narrow box. The contact handler works only
 * on the server, where it scales the affliction and the impact damage by tier.
 */
package dev.solbevan.mo_mana.block;

import com.mojang.serialization.MapCodec;

import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Conjured dripstone spike. Living entities inside it are afflicted with Condense, and those falling onto it
 * fast enough take damage.
 */
public final class ConjuredDripstoneBlock extends class_2248 {

    public static final class_2746 HANGING = class_2746.method_11825("hanging");
    /**
     * Tier runs from 1 to 3; the contact handler turns it into duration, amplifier and damage.
     */
    public static final class_2758 TIER = class_2758.method_11867("tier", 1, 3);

    /**
     * A ten-pixel-wide, full-height column centred in the block, shared by the collision and
     * outline shapes.
     */
    private static final class_265 SPIKE = class_2248.method_9541(3.0, 0.0, 3.0, 13.0, 16.0, 13.0);
    /**
     * Downward speed, in blocks per tick, that must be exceeded before impact damage applies; the
     * damage multiplier reaches its cap at three times this speed.
     */
    private static final double IMPALE_SPEED = 0.35;

    public ConjuredDripstoneBlock(class_4970.class_2251 settings) {
        super(settings);
        // New spikes default to not hanging, at tier 1.
        method_9590(method_9595().method_11664().method_11657(HANGING, false).method_11657(TIER, 1));
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return class_2248.field_46280;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(HANGING, TIER);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SPIKE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SPIKE;
    }

    /**
     * Condense is applied on every contact; impact damage scales with downward speed, capped at three times the
     * base amount.
     */
    @Override
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        // Client worlds, spectators and non-living entities are ignored.
        if (!(world instanceof class_3218 server) || entity.method_7325() || !(entity instanceof class_1309)) {
            return;
        }
        int tier = state.method_11654(TIER);
        // Duration is 20 plus 8 per tier and the amplifier is tier - 1, so tier 3 gives 44 ticks
        // at amplifier 2.
        ManaAfflictions.apply(entity, ManaManipulations.CONDENSE.id(), 20 + tier * 8, tier - 1);

        // Vertical velocity is negated, so the value is positive only while the entity moves down.
        double falling = -entity.method_18798().field_1351;
        // The field_6012 modulo check lets damage land on at most one tick in ten while the entity
        // stays in contact.
        if (falling > IMPALE_SPEED && entity.field_6012 % 10 == 0) {
            // Example: tier 2 falling at 0.7 gives (0.4 + 0.7) * 2 = 2.2; at 1.4 the ratio of 4 is
            // capped to 3, giving 3.3.
            SpellEffects.damage(entity, ModDamageTypes.source(server, ModDamageTypes.CONDENSE, null),
                    (0.4 + tier * 0.35) * Math.min(3.0, falling / IMPALE_SPEED));
        }
    }
}
