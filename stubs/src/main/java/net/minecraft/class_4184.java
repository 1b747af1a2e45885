// Stand-in for Minecraft's Camera (net.minecraft.class_4184): position and rotation of the view, set by the host each frame.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw, pitch;

    /** Places the camera at the entity's eyes, looking where it looks (first person). */
    public void update(class_1297 focused) {
        // No partial-tick interpolation; the game lerps.
        pos = focused.method_33571();
        yaw = focused.method_36454();
        pitch = focused.method_36455();
    }

    public class_243 method_19326() { return pos; }

    public float getYaw() { return yaw; }

    public float getPitch() { return pitch; }
}
