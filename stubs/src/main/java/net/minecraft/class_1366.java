// Stand-in for Minecraft's MeleeAttackGoal (net.minecraft.class_1366): chases the target and hits it in reach, every 20 ticks.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
    protected final class_1314 field_6503;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int updateCountdown, cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.field_6503 = mob;
        this.speed = speed;
        this.pauseWhenMobIdle = pauseWhenMobIdle;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 target = field_6503.method_5968();
        // This stub starts whenever a live target exists. The game also needs a path to the target
        // or the target already in reach, and checks at most once every 20 ticks.
        return target != null && target.method_5805();
    }

    @Override
    public boolean method_6266() {
        class_1309 target = field_6503.method_5968();
        if (target == null || !target.method_5805() || !field_6503.method_18395(target)) return false;
        return pauseWhenMobIdle || !field_6503.method_5942().method_6357();
    }

    @Override
    public void method_6269() {
        field_6503.method_5942().method_6335(field_6503.method_5968(), speed);
        updateCountdown = 0;
        cooldown = 0;
    }

    @Override
    public void method_6270() {
        class_1309 target = field_6503.method_5968();
        if (target != null && !field_6503.method_18395(target)) field_6503.method_5980(null);
        field_6503.method_5942().method_6340();
    }

    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        class_1309 target = field_6503.method_5968();
        if (target == null) return;
        field_6503.method_5988().method_6226(target, 30.0F, 30.0F);
        updateCountdown = Math.max(updateCountdown - 1, 0);
        if (updateCountdown <= 0) {
            updateCountdown = 4 + field_6503.method_59922().method_43048(7);
            field_6503.method_5942().method_6335(target, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        if (cooldown <= 0 && method_28347(target) && field_6503.method_6057(target)) {
            cooldown = 20;
            // The game also swings the mob's hand before this hit.
            field_6503.method_6121(target);
        }
    }

    /** In reach: the mob's box grown by about 0.83 blocks sideways touches the target's box. */
    protected boolean method_28347(class_1309 target) {
        return field_6503.method_5829().method_1009(0.8284, 0.0, 0.8284).method_994(target.method_5829());
    }
}
