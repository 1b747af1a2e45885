package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * Building blocks shared by the spell behaviours: area entity queries, falloff, and the
 * small effect primitives (damage, push, status).
 *
 * <p>All falloff math is driven by {@link dev.solbevan.mo_mana.config.MoManaConfig.Scaling}.</p>
 */
public final class SpellEffects {

    private SpellEffects() {
    }

    // --- Area queries ------------------------------------------------------------------

    /** Spell targets within {@code radius} of {@code center}. Items and experience orbs are excluded. */
    public static List<class_1297> entitiesAround(class_3218 level,
            @Nullable class_1297 caster, class_243 center, double radius) {
        class_238 box = new class_238(center.method_1023(radius, radius, radius),
                center.method_1031(radius, radius, radius));
        // The caster is passed as the entity to exclude, so the caster is never its own target.
        // The box is a coarse pre-filter and the squared-distance check trims it to a sphere.
        return level.method_8333(caster, box, entity -> entity.method_5805()
                && !entity.method_7325()
                && isSpellTarget(entity)
                && entity.method_5707(center) <= radius * radius);
    }

    public static boolean isSpellTarget(class_1297 entity) {
        return !(entity instanceof class_1542) && !(entity instanceof class_1303);
    }

    // --- Falloff -----------------------------------------------------------------------

    /**
     * Multiplier in {@code [0, 1]} for an effect of a given radius at {@code distance},
     * following the scaling config's full-radius policy.
     */
    public static double falloff(class_243 center, class_1297 entity, double radius) {
        return falloff(Math.sqrt(entity.method_5707(center)), radius);
    }

    public static double falloff(double distance, double radius) {
        // A zero or negative radius means no falloff at all, rather than a division by zero.
        if (radius <= 0D) {
            return 1D;
        }
        if (distance >= radius) {
            return 0D;
        }
        MoManaConfig.Scaling cfg = MoManaConfig.get().scaling;
        // The core share is capped at 0.99 so that 1 - core below is never zero.
        double core = Math.min(0.99D, Math.max(0D, cfg.falloffFullRadiusShare));
        double edge = Math.min(1D, Math.max(0D, cfg.falloffEdgeIntensity));
        double reach = distance / radius;
        if (reach <= core) {
            return 1D;
        }
        // Linear fade from full intensity at the core boundary to the edge intensity at the rim.
        double beyondCore = (reach - core) / (1D - core);
        // Example: core 0.5 and edge 0.2 at reach 0.75 gives beyondCore 0.5 and a result of 0.6.
        // The value drops to 0 only at distance >= radius.
        return 1D - (1D - edge) * beyondCore;
    }

    // --- Effect primitives ---------------------------------------------------------------

    /** Damage through the standard entity damage path; nothing happens for non-positive amounts. */
    public static void damage(class_1297 target, class_1282 source, double amount) {
        if (amount > 0D) {
            target.method_5643(source, (float) amount);
        }
    }

    /** Push {@code target} away from {@code from} with the given strength plus an upward boost. */
    public static void push(class_1297 target, class_243 from, double strength, double verticalBoost) {
        class_243 delta = target.method_19538().method_1020(from);
        // When the target sits on the push origin, the push goes straight up.
        if (delta.method_1027() < 1.0E-4) {
            delta = new class_243(0D, 1D, 0D);
        }
        class_243 push = delta.method_1029().method_1021(strength).method_1031(0D, verticalBoost, 0D);
        target.method_5762(push.field_1352, push.field_1351, push.field_1350);
        target.field_6037 = true;
    }

    /** Apply a status effect for {@code durationTicks}; a no-op for non-living targets. */
    public static void applyStatus(class_1297 target, class_6880<class_1291> effect,
            int durationTicks, int amplifier) {
        if (target instanceof class_1309 living && durationTicks > 0) {
            living.method_6092(new class_1293(effect, durationTicks, amplifier));
        }
    }
}
