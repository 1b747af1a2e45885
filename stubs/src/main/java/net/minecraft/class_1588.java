// Stand-in for Minecraft's HostileEntity (net.minecraft.class_1588): hostile mobs and their dark-spawn rule.
package net.minecraft;

public abstract class class_1588 extends class_1314 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) { super(type, world); }

    public static class_5132.class_5133 method_26918() { return class_1308.method_26828().method_26867(class_5134.field_23721); }

    /** Dark enough for a monster: sky light must lose a 1-in-32 roll, and the light level a 0..7 one. */
    public static boolean method_20679(class_5425 world, class_2338 pos, class_5819 random) {
        class_3218 level = world.method_8410();
        if (level.skyLight(pos) > random.method_43048(32)) return false;
        // Unlike the game, this ignores thunder and the dimension's light limits.
        return level.lightLevel(pos) <= random.method_43048(8);
    }

    public static boolean method_20680(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        return method_20679(world, pos, random) && class_1308.method_20636(type, world, reason, pos, random);
    }
}
