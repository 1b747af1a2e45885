// Stand-in for Minecraft's ActiveTargetGoal (net.minecraft.class_1400): targets the nearest entity of a class in follow range.
package net.minecraft;

public class class_1400<T extends class_1309> extends class_1405 {
    protected final Class<T> field_6643;

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
        super(mob, checkVisibility);
        this.field_6643 = targetClass;
    }

    @Override
    public boolean method_6264() {
        // The game rolls one in 5 here, halving the 10 for goals that run every other tick.
        if (field_6660.method_59922().method_43048(10) != 0) return false;
        double range = method_6326();
        class_1309 best = null;
        for (T candidate : field_6660.method_37908().method_8390(field_6643, field_6660.method_5829().method_1009(range, 4.0, range), this::method_6328)) {
            if (best == null || field_6660.method_5858(candidate) < field_6660.method_5858(best)) best = candidate;
        }
        field_6664 = best;
        return best != null;
    }

    @Override
    public void method_6269() {
        field_6660.method_5980(field_6664);
        super.method_6269();
    }
}
