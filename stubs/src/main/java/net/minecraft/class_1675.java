// Stand-in for Minecraft's ProjectileUtil (net.minecraft.class_1675): entity raycasts and a projectile's next hit.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    /** The nearest entity in the box whose (slightly grown) box the segment enters, within squared range. */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate, double maxDistanceSquared) {
        double best = maxDistanceSquared;
        class_3966 hit = null;
        for (class_1297 other : entity.method_37908().method_8333(entity, box, predicate)) {
            // Grows every box by a fixed 0.3; the game uses each entity's own targeting margin.
            class_238 target = other.method_5829().method_1014(0.3);
            Optional<class_243> point = target.method_1006(min) ? Optional.of(min) : target.method_992(min, max);
            if (point.isEmpty()) continue;
            double d = min.method_1025(point.get());
            if (d < best) {
                best = d;
                hit = new class_3966(other, point.get());
            }
        }
        return hit;
    }

    /** What a moving entity meets this tick: a block along its motion, or an entity before that block. */
    public static class_239 method_49997(class_1297 entity, Predicate<class_1297> predicate) {
        class_243 from = entity.method_19538(), to = from.method_1019(entity.method_18798());
        class_239 hit = entity.method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
        if (hit.method_17783() != class_239.class_240.field_1333) to = hit.method_17784();
        class_238 sweep = entity.method_5829().method_18804(entity.method_18798()).method_1014(1.0);
        class_3966 entityHit = method_18075(entity, from, to, sweep, predicate, from.method_1025(to));
        return entityHit != null ? entityHit : hit;
    }
}
