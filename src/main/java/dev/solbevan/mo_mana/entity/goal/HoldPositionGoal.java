/*
 * Keeps a summon under a HOLD order at its stored post while it has no target. Start and continue
 * run the same check, which re-reads the post every tick, so a changed post or a newly gained
 * target takes effect at once. Each tick the summon stands still within SLACK of the post's block
 * centre, is placed onto the post if farther than TELEPORT_DISTANCE, and otherwise paths there
 * every REPATH_INTERVAL ticks.
 */
package dev.solbevan.mo_mana.entity.goal;

import dev.solbevan.mo_mana.entity.SummonOrder;
import dev.solbevan.mo_mana.entity.Summons;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_2338;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a summon to its post while it is under a {@link SummonOrder#HOLD} order.
 */
public class HoldPositionGoal extends class_1352 {
    /**
     * Distances are measured to the post block's centre; for example at 1.5 blocks the summon
     * stands still, at 10 it walks back, and at 30 it is placed on the post.
     */
    private static final double SLACK = 2.0D;
    private static final double TELEPORT_DISTANCE = 24.0D;
    private static final int REPATH_INTERVAL = 20;

    private final class_1308 mob;

    @Nullable
    private class_2338 post;

    /**
     * Not reset when a run starts, so a new run keeps whatever count the last one left; a fresh
     * goal at zero paths on its first tick.
     */
    private int repathCountdown;

    public HoldPositionGoal(class_1308 mob) {
        this.mob = mob;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (Summons.orderOf(this.mob) != SummonOrder.HOLD) return false;
        // A summon with a target fights instead of holding its post.
        if (this.mob.method_5968() != null) return false;

        this.post = Summons.holdPosOf(this.mob);
        return this.post != null;
    }

    @Override
    public boolean method_6266() {
        return method_6264();
    }

    @Override
    public void method_6270() {
        this.post = null;
        this.mob.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        if (this.post == null) return;
        double distance = Math.sqrt(
                this.mob.method_5649(this.post.method_10263() + 0.5D, this.post.method_10264(), this.post.method_10260() + 0.5D));

        if (distance <= SLACK) {
            this.mob.method_5942().method_6340();
            return;
        }

        // Too far from the post to walk back: move the summon straight onto it.
        if (distance > TELEPORT_DISTANCE) {
            this.mob.method_5808(this.post.method_10263() + 0.5D, this.post.method_10264(), this.post.method_10260() + 0.5D,
                    this.mob.method_36454(), this.mob.method_36455());
            this.mob.method_5942().method_6340();
            return;
        }

        // Repath only every REPATH_INTERVAL ticks.
        if (--this.repathCountdown > 0) return;
        this.repathCountdown = REPATH_INTERVAL;
        this.mob.method_5942().method_6337(this.post.method_10263() + 0.5D, this.post.method_10264(), this.post.method_10260() + 0.5D,
                1.0D);
    }
}
