// Stand-in for Minecraft's TrackTargetGoal (net.minecraft.class_1405): keeps a mob's target while it stays valid.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1405 extends class_1352 {
    protected final class_1308 field_6660;
    protected final boolean field_6658;
    protected class_1309 field_6664;
    private int unseenTicks;

    protected class_1405(class_1308 mob, boolean checkVisibility) {
        this.field_6660 = mob;
        this.field_6658 = checkVisibility;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    protected double method_6326() {
        class_1324 range = field_6660.method_5996(class_5134.field_23717);
        return range == null ? 16.0 : range.method_6194();
    }

    protected boolean method_6328(class_1309 target) {
        return target != null && target != field_6660 && target.method_5805() && !target.method_7325() && field_6660.method_18395(target)
                && (!field_6658 || field_6660.method_6057(target));
    }

    @Override
    public boolean method_6266() {
        class_1309 target = field_6660.method_5968();
        if (target == null) target = field_6664;
        // The game also drops a target on the mob's own team.
        if (target == null || !target.method_5805() || !field_6660.method_18395(target)) return false;
        double range = method_6326();
        if (field_6660.method_5858(target) > range * range) return false;
        // The game gives up after 30 unseen ticks, which is 60 halved for every-other-tick goals.
        if (field_6658) {
            if (field_6660.method_6057(target)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        field_6660.method_5980(target);
        return true;
    }

    @Override
    public void method_6269() { unseenTicks = 0; }

    @Override
    public void method_6270() {
        field_6660.method_5980(null);
        field_6664 = null;
    }
}
