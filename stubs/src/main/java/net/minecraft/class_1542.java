// Stand-in for Minecraft's ItemEntity (net.minecraft.class_1542): a dropped stack that falls and despawns after 5 minutes.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    private int itemAge;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) { super(type, world); }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
        method_18800(world.field_9229.method_43058() * 0.2 - 0.1, 0.2, world.field_9229.method_43058() * 0.2 - 0.1);
    }

    public class_1799 method_6983() { return stack; }
    public void method_6979(class_1799 stack) { this.stack = stack; }

    /**
     * Registers no tracked data here, unlike the game, which syncs the dropped stack to clients
     * through it.
     */
    @Override protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) return;
        class_243 v = method_18798();
        method_18800(v.field_1352, v.field_1351 - 0.04, v.field_1350);
        method_5784(class_1313.field_6308, method_18798());
        double friction = method_24828() ? 0.6 * 0.98 : 0.98;
        v = method_18798();
        method_18800(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction);
        if (++itemAge >= 6000 || stack.method_7960()) method_31472();
    }

    @Override protected void method_5652(class_2487 nbt) { if (!stack.method_7960()) nbt.method_10566("Item", stack.method_57358(method_37908().method_30349())); nbt.method_10569("Age", itemAge); }
    @Override protected void method_5749(class_2487 nbt) { stack = class_1799.method_57359(method_37908().method_30349(), nbt.method_10562("Item")); itemAge = nbt.method_10550("Age"); }
}
