// Stand-in for Minecraft's MoveControl (net.minecraft.class_1335): turns a mob toward its move target and sets its walking input.
package net.minecraft;

public class class_1335 {
    protected enum State { WAIT, MOVE_TO, STRAFE }

    protected final class_1308 entity;
    protected double targetX, targetY, targetZ, speed;
    protected float forwardMovement, sidewaysMovement;
    protected State state = State.WAIT;
    private boolean jump;

    public class_1335(class_1308 entity) { this.entity = entity; }

    public void method_6239(double x, double y, double z, double speed) {
        this.targetX = x; this.targetY = y; this.targetZ = z; this.speed = speed;
        if (state != State.STRAFE) state = State.MOVE_TO;
    }

    public void method_6243(float forward, float sideways) {
        this.state = State.STRAFE;
        this.forwardMovement = forward;
        this.sidewaysMovement = sideways;
        this.speed = 0.25;
    }

    public void method_6240() {
        if (state == State.STRAFE) {
            // Here the inputs are applied as given. The game also turns a step toward ground that
            // cannot be walked on into straight forward movement.
            entity.method_6125((float) (speed * entity.method_45325(class_5134.field_23719)));
            entity.method_5930(forwardMovement);
            entity.method_5938(sidewaysMovement);
            state = State.WAIT;
        } else if (state == State.MOVE_TO) {
            state = State.WAIT;
            double dx = targetX - entity.method_23317(), dy = targetY - entity.method_23318(), dz = targetZ - entity.method_23321();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                entity.method_5930(0.0F);
                return;
            }
            entity.method_36456(method_6238(entity.method_36454(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, 90.0F));
            entity.method_6125((float) (speed * entity.method_45325(class_5134.field_23719)));
            double width = Math.max(1.0F, entity.method_17681());
            // The game also jumps when the block at the mob's feet has a shape above it; this stub
            // checks only the height difference.
            if (dy > 0.6 && dx * dx + dz * dz < width * width) jump = true;
        } else {
            entity.method_5930(0.0F);
        }
    }

    /** Host plumbing: whether the last tick asked for a jump (the game's JumpControl), cleared on read. */
    public boolean takeJump() {
        boolean j = jump;
        jump = false;
        return j;
    }

    protected float method_6238(float from, float to, float max) {
        float change = class_3532.method_15393(to - from);
        return from + Math.max(-max, Math.min(max, change));
    }
}
