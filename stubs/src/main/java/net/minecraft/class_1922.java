// Stand-in for Minecraft's BlockView (net.minecraft.class_1922): block states and block raycasts.
package net.minecraft;

import java.util.Optional;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    /** Walks the voxels along the segment and stops at the first shape box the segment enters. */
    default class_3965 method_17742(class_3959 context) {
        class_243 from = context.method_17750(), to = context.method_17747();
        double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
        int x = class_3532.method_15357(from.field_1352), y = class_3532.method_15357(from.field_1351), z = class_3532.method_15357(from.field_1350);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = next(from.field_1352, x, dx), ty = next(from.field_1351, y, dy), tz = next(from.field_1350, z, dz);
        double ex = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx), ey = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy), ez = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        // Gives up after 4096 cells and reports a miss; the game's traversal has no such cap.
        for (int guard = 0; guard < 4096; guard++) {
            class_2338 pos = new class_2338(x, y, z);
            class_3965 hit = hitIn(context, pos, from, to);
            if (hit != null) return hit;
            if (tx > 1.0 && ty > 1.0 && tz > 1.0) break;
            if (tx <= ty && tx <= tz) { x += sx; tx += ex; }
            else if (ty <= tz) { y += sy; ty += ey; }
            else { z += sz; tz += ez; }
        }
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        class_2350 back = ax >= ay && ax >= az ? (dx > 0 ? class_2350.field_11039 : class_2350.field_11034)
                : ay >= az ? (dy > 0 ? class_2350.field_11033 : class_2350.field_11036) : (dz > 0 ? class_2350.field_11043 : class_2350.field_11035);
        return class_3965.method_17778(to, back, class_2338.method_49638(to));
    }

    private static double next(double start, int cell, double delta) {
        if (delta > 0) return (cell + 1 - start) / delta;
        if (delta < 0) return (start - cell) / -delta;
        return Double.MAX_VALUE;
    }

    private class_3965 hitIn(class_3959 context, class_2338 pos, class_243 from, class_243 to) {
        class_3965 best = null;
        double bestDistance = Double.MAX_VALUE;
        // Only the block shape is tested here and the context's fluid handling is ignored, whereas
        // the game also raycasts the fluid shape and keeps the nearer hit.
        for (class_238 local : context.method_17748(method_8320(pos), this, pos).method_1090()) {
            class_238 box = local.method_996(pos);
            boolean inside = box.method_1006(from);
            Optional<class_243> point = inside ? Optional.of(from) : box.method_992(from, to);
            if (point.isEmpty()) continue;
            double d = from.method_1025(point.get());
            if (d < bestDistance) {
                bestDistance = d;
                best = new class_3965(point.get(), faceOf(box, point.get()), pos, inside);
            }
        }
        return best;
    }

    private static class_2350 faceOf(class_238 box, class_243 p) {
        double e = 1.0E-6;
        if (Math.abs(p.field_1351 - box.field_1325) < e) return class_2350.field_11036;
        if (Math.abs(p.field_1351 - box.field_1322) < e) return class_2350.field_11033;
        if (Math.abs(p.field_1352 - box.field_1323) < e) return class_2350.field_11039;
        if (Math.abs(p.field_1352 - box.field_1320) < e) return class_2350.field_11034;
        if (Math.abs(p.field_1350 - box.field_1321) < e) return class_2350.field_11043;
        return class_2350.field_11035;
    }
}
