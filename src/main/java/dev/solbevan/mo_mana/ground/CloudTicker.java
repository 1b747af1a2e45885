/*
 * Every cloudPulseTicks ticks, finds each field whose cloud is still hanging and applies that
 * cloud's effect to living entities inside it, then sprays particles beneath it. tick works on a
 * copy of the world's shared field list, taken under that list's lock, so pulse can act on
 * entities without holding the lock. pulse first gathers entities from a bounding box, then keeps
 * only those the field's own column-and-height test places inside the cloud.
 */
package dev.solbevan.mo_mana.ground;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * The standing effects of a hanging cloud, applied every {@code cloudPulseTicks}: a Downpour liquefies those under it,
 * a Blizzard freezes, slows and extracts.
 */
public final class CloudTicker {

    private CloudTicker() {}

    public static void tick(class_3218 world) {
        List<GroundField> fields = GroundEffects.fields(world);
        if (fields.isEmpty()) return;
        MoManaConfig.GroundEffects cfg = MoManaConfig.get().groundEffects;
        long now = world.method_8510();
        // The Math.max(1, ...) keeps a zero or negative setting from dividing by zero; with 20,
        // pulses fire on ticks 0, 20, 40 and so on.
        if (now % Math.max(1, cfg.cloudPulseTicks) != 0L) return;

        List<GroundField> snapshot;
        // Locks the same list object GroundEffects.add locks, so the copy is never taken
        // mid-insert.
        synchronized (fields) {
            snapshot = List.copyOf(fields);
        }
        for (GroundField field : snapshot) {
            CloudType cloud = field.cloud();
            if (cloud == null || !field.cloudActive(now)) continue;
            pulse(world, field, cloud, now);
        }
    }

    private static void pulse(class_3218 world, GroundField field, CloudType cloud, long now) {
        class_243 center = field.center();
        double reach = field.radius();
        // Spans from one block below the centre to two above the cloud height, so with a height of
        // 5 that is centre Y minus 1 to centre Y plus 7.
        class_238 box = new class_238(
                center.field_1352 - reach,
                center.field_1351 - 1,
                center.field_1350 - reach,
                center.field_1352 + reach,
                center.field_1351 + GroundField.CLOUD_HEIGHT + 2,
                center.field_1350 + reach);
        for (class_1297 entity : world.method_8333(null, box, e -> e instanceof class_1309)) {
            // The box is a coarse square; this keeps only entities over a covered column and
            // within the cloud's height band above that column's surface.
            if (!field.insideCloud(now, entity.method_19538())) continue;
            switch (cloud) {
                case DOWNPOUR -> {
                    entity.method_5646();
                    ManaAfflictions.apply(entity, ManaManipulations.LIQUEFY.id(), 40, 0);
                }
                case BLIZZARD -> {
                    // Adds 40 but caps the result: with 50 and method_32315() at 40, min(90, 70)
                    // gives 70.
                    entity.method_32317(Math.min(entity.method_32312() + 40, entity.method_32315() + 30));
                    if (entity instanceof class_1309 living) {
                        living.method_6092(new class_1293(class_1294.field_5909, 40, 0, true, false));
                    }
                    ManaAfflictions.apply(entity, ManaManipulations.EXTRACT.id(), 40, 0);
                }
            }
        }
        // Particles drift from just under the cloud.
        world.method_14199(
                cloud == CloudType.DOWNPOUR ? class_2398.field_18306 : class_2398.field_28013,
                center.field_1352, center.field_1351 + GroundField.CLOUD_HEIGHT - 0.5, center.field_1350,
                (int) (reach * 6),
                reach * 0.6, 0.4, reach * 0.6,
                0.02);
    }
}
