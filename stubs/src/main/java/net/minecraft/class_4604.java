// Stand-in for Minecraft's Frustum (net.minecraft.class_4604): a view cone from the camera, out to the render distance.
package net.minecraft;

public class class_4604 {
    private static final double RENDER_DISTANCE = 128.0;
    /** Half angle of the cone: it covers the screen's corners at the default 70 degree field of view. */
    private static final double HALF_VIEW = Math.toRadians(60.0);
    private final class_243 eye, look;

    public class_4604(class_4184 camera) {
        eye = camera.method_19326();
        look = class_243.method_1030(camera.getPitch(), camera.getYaw());
    }

    /** isVisible: the box's bounding sphere reaches into the cone. */
    public boolean method_23093(class_238 box) {
        class_243 center = box.method_1005().method_1020(eye);
        double radius = 0.5 * new class_243(box.method_17939(), box.method_17940(), box.method_17941()).method_1033();
        double distance = center.method_1033();
        if (distance <= radius) return true;
        if (distance - radius > RENDER_DISTANCE) return false;
        double angle = Math.acos(Math.max(-1.0, Math.min(1.0, center.method_1026(look) / distance)));
        return angle <= HALF_VIEW + Math.asin(radius / distance);
    }
}
