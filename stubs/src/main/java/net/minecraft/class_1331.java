// Stand-in for Minecraft's FlightMoveControl (net.minecraft.class_1331): moves a mob through the air toward its target.
package net.minecraft;

public class class_1331 extends class_1335 {
    private final int maxPitchChange;
    private final boolean noGravity;

    public class_1331(class_1308 entity, int maxPitchChange, boolean noGravity) {
        super(entity);
        this.maxPitchChange = maxPitchChange;
        this.noGravity = noGravity;
    }

    @Override
    public void method_6240() {
        if (state == State.MOVE_TO) {
            state = State.WAIT;
            entity.method_5875(true);
            double dx = targetX - entity.method_23317(), dy = targetY - entity.method_23318(), dz = targetZ - entity.method_23321();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                entity.method_5976(0.0F);
                entity.method_5930(0.0F);
                return;
            }
            entity.method_36456(method_6238(entity.method_36454(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, 90.0F));
            class_1324 flying = entity.method_5996(class_5134.field_23720);
            double attribute = entity.method_24828() || flying == null ? entity.method_45325(class_5134.field_23719) : flying.method_6194();
            float moveSpeed = (float) (speed * attribute);
            entity.method_6125(moveSpeed);
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
                entity.method_36457(method_6238(entity.method_36455(), (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI), maxPitchChange));
                entity.method_5976(dy > 0.0 ? moveSpeed : -moveSpeed);
            }
        } else if (state == State.STRAFE) {
            // Here a strafe runs the parent's ground strafe. The game's flight control has no
            // strafe case, so it handles a strafe like a wait and stops the mob.
            super.method_6240();
        } else {
            if (!noGravity) entity.method_5875(false);
            entity.method_5976(0.0F);
            entity.method_5930(0.0F);
        }
    }
}
