package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;

import net.minecraft.class_1297;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Particle-drawn electric arcs, and the strikes and columns built from them.
 */
public final class ManaArcs {
    private ManaArcs() {
    }

    /**
     * Draws a jittered arc of electric sparks from {@code from} to {@code to}, one spark per
     * segment.
     */
    public static void draw(class_3218 world, class_243 from, class_243 to, int strength) {
        class_243 span = to.method_1020(from);
        // Three segments per block; the jitter grows with strength.
        int segments = Math.max(4, (int) Math.ceil(span.method_1033() * 3.0));
        // E.g. strength 4 gives a jitter box 0.22 wide on each axis.
        double jolt = 0.12 + strength * 0.025;

        class_243 last = from;
        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            // Interior points are jittered; the last one lands exactly on the target.
            class_243 point = from.method_1019(span.method_1021(t));
            if (i < segments) {
                point = point.method_1031(
                        (world.field_9229.method_43058() - 0.5) * jolt, (world.field_9229.method_43058() - 0.5) * jolt,
                        (world.field_9229.method_43058() - 0.5) * jolt);
            }
            class_243 seg = point.method_1020(last);
            // One spark at each segment's midpoint, spread along the segment by 30% of its size on
            // each axis.
            world.method_14199(class_2398.field_29644, last.field_1352 + seg.field_1352 * 0.5,
                    last.field_1351 + seg.field_1351 * 0.5, last.field_1350 + seg.field_1350 * 0.5, 1,
                    Math.abs(seg.field_1352) * 0.3, Math.abs(seg.field_1351) * 0.3,
                    Math.abs(seg.field_1350) * 0.3, 0.0);
            last = point;
        }
    }

    /**
     * Draws an arc from {@code height} above {@code at} down to it, plus a spray of arcs from that
     * top point to random points around it.
     */
    public static void column(class_3218 world, class_243 at, double height, int strength) {
        // The main bolt uses strength + 2, so it jitters more than the spray arcs.
        draw(world, at.method_1031(0.0, height, 0.0), at, strength + 2);
        for (int i = 0; i < strength + 2; i++) {
            // Spray points spread 1 + strength wide horizontally and anywhere from the base up to
            // the top vertically.
            class_243 top = at.method_1031(
                    (world.field_9229.method_43058() - 0.5) * (1.0 + strength), world.field_9229.method_43058() * height,
                    (world.field_9229.method_43058() - 0.5) * (1.0 + strength));
            draw(world, at.method_1031(0.0, height, 0.0), top, strength);
        }
    }

    /**
     * Draws an arc to {@code target}, damages it as Destabilize and applies the Destabilize
     * affliction.
     */
    public static void strike(class_3218 world, @Nullable class_1297 source, class_1297 target, class_243 from, double damage, int strength) {
        // The arc aims at 55% of the target's height, roughly its body.
        draw(world, from, target.method_19538().method_1031(0.0, target.method_17682() * 0.55, 0.0), strength);
        SpellEffects.damage(target, ModDamageTypes.source(world, ModDamageTypes.DESTABILIZE, source), damage);
        // Affliction lasts 24 ticks plus 12 per strength, e.g. 72 ticks at strength 4.
        ManaAfflictions.apply(target, ManaManipulations.DESTABILIZE.id(), 24 + strength * 12, strength);
    }
}
