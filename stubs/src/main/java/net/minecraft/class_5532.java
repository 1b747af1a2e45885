// Stand-in for Minecraft's NoPenaltyTargeting (net.minecraft.class_5532): random reachable spots near a mob.
package net.minecraft;

public final class class_5532 {
    /** A spot away from {@code start}: within 90 degrees of the direction from start to the mob. */
    public static class_243 method_31511(class_1314 entity, int horizontalRange, int verticalRange, class_243 start) {
        class_243 away = entity.method_19538().method_1020(start);
        return pick(entity, horizontalRange, verticalRange, Math.atan2(away.field_1350, away.field_1352), Math.PI / 2);
    }

    /** A spot in any direction (what wandering uses). */
    public static class_243 find(class_1314 entity, int horizontalRange, int verticalRange) {
        return pick(entity, horizontalRange, verticalRange, 0.0, Math.PI);
    }

    private static class_243 pick(class_1314 entity, int horizontalRange, int verticalRange, double angle, double spread) {
        class_5819 random = entity.method_59922();
        class_1937 world = entity.method_37908();
        for (int attempt = 0; attempt < 10; attempt++) {
            double a = angle + (random.method_43058() * 2.0 - 1.0) * spread;
            double distance = 1.0 + random.method_43058() * (horizontalRange - 1);
            int x = class_3532.method_15357(entity.method_23317() + Math.cos(a) * distance);
            int z = class_3532.method_15357(entity.method_23321() + Math.sin(a) * distance);
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            // Only the height is checked, unlike the game, which also rejects spots with a
            // pathfinding penalty.
            if (Math.abs(y - entity.method_23318()) > verticalRange) continue;
            return new class_243(x + 0.5, y, z + 0.5);
        }
        return null;
    }
}
