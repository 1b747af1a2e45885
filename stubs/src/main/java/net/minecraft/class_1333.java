// Stand-in for Minecraft's LookControl (net.minecraft.class_1333): turns a mob's head toward a point.
package net.minecraft;

public class class_1333 {
    protected final class_1308 entity;
    protected float maxYawChange, maxPitchChange;
    protected int lookAtTimer;
    protected double x, y, z;

    public class_1333(class_1308 entity) { this.entity = entity; }

    public void method_6226(class_1297 target, float maxYawChange, float maxPitchChange) {
        method_6234(target.method_23317(), target.method_23320(), target.method_23321(), maxYawChange, maxPitchChange);
    }
    public void method_6230(double x, double y, double z) { method_6234(x, y, z, entity.method_5985(), entity.method_5978()); }

    public void method_6234(double x, double y, double z, float maxYawChange, float maxPitchChange) {
        this.x = x; this.y = y; this.z = z;
        this.maxYawChange = maxYawChange;
        this.maxPitchChange = maxPitchChange;
        this.lookAtTimer = 2;
    }

    /**
     * Unlike the game, this stub never clamps the head yaw to the body yaw while the mob is
     * navigating.
     */
    public void method_6231() {
        if (lookAtTimer > 0) {
            lookAtTimer--;
            double dx = x - entity.method_23317(), dy = y - entity.method_23320(), dz = z - entity.method_23321();
            entity.field_6241 = turn(entity.field_6241, (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, maxYawChange);
            entity.method_36457(turn(entity.method_36455(), (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI), maxPitchChange));
        } else {
            entity.field_6241 = turn(entity.field_6241, entity.field_6283, 10.0F);
        }
    }

    private static float turn(float from, float to, float max) {
        return from + Math.max(-max, Math.min(max, class_3532.method_15393(to - from)));
    }
}
