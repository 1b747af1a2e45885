// Stand-in for Minecraft's Mouse (net.minecraft.class_312): cursor callback accumulating deltas, the per-frame tick turning the player, button events to the screen or key bindings.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    private final class_310 field_1779;
    private double x, y;
    private double field_1789;
    private double field_1787;
    private boolean cursorLocked;
    private boolean hasResolutionChanged = true;
    private int activeButton = -1;
    private long lastTickNanos = System.nanoTime();

    public class_312(class_310 client) { this.field_1779 = client; }

    public double getX() { return x; }

    public double getY() { return y; }

    /** The window's cursor position callback: motion while focused adds to the deltas. */
    public void onCursorPos(long window, double x, double y) {
        if (window != field_1779.method_22683().method_4490()) return;
        if (hasResolutionChanged) {
            hasResolutionChanged = false;
        } else if (field_1779.method_1569()) {
            field_1789 += x - this.x;
            field_1787 += y - this.y;
        }
        this.x = x;
        this.y = y;
    }

    /** tick, once a frame: a screen gets the drag, a locked cursor turns the player; then the deltas are spent. */
    public void method_55793() {
        long now = System.nanoTime();
        double timeDelta = (now - lastTickNanos) / 1.0E9;
        lastTickNanos = now;
        if (field_1779.method_1569()) {
            class_437 screen = field_1779.field_1755;
            if (screen != null && activeButton != -1 && (field_1789 != 0.0 || field_1787 != 0.0)) {
                double scale = field_1779.method_22683().getScaleFactor();
                screen.method_25403(x / scale, y / scale, activeButton, field_1789 / scale, field_1787 / scale);
            }
            if (cursorLocked && field_1779.field_1724 != null) method_1606(timeDelta);
        }
        field_1789 = 0.0;
        field_1787 = 0.0;
    }

    /** updateMouse: turns the player by the deltas, at the default sensitivity (one unit per pixel). */
    public void method_1606(double timeDelta) {
        // Fixed at the default sensitivity 0.5: (0.5 × 0.6 + 0.2)³ × 8 = 1, so one unit per pixel;
        // the game reads the option and mouse inversion.
        double sensitivity = 0.5 * 0.6 + 0.2;
        double factor = sensitivity * sensitivity * sensitivity * 8.0;
        double dx = field_1789 * factor, dy = field_1787 * factor;
        field_1789 = 0.0;
        field_1787 = 0.0;
        if (field_1779.field_1724 != null) field_1779.field_1724.method_5872(dx, dy);
    }

    /** onMouseButton: to the open screen, else to the key bindings on that button. */
    public void method_1601(long window, int button, int action, int modifiers) {
        if (window != field_1779.method_22683().method_4490()) return;
        boolean press = action == GLFW.GLFW_PRESS;
        activeButton = press ? button : -1;
        class_437 screen = field_1779.field_1755;
        boolean handled = false;
        if (screen == null) {
            if (!cursorLocked && press) lockCursor();
        } else {
            double scale = field_1779.method_22683().getScaleFactor();
            handled = press ? screen.method_25402(x / scale, y / scale, button) : screen.method_25406(x / scale, y / scale, button);
        }
        if (!press) {
            class_304.setKeyPressed(class_3675.class_307.MOUSE, button, false);
        } else if (!handled && field_1779.field_1755 == null) {
            class_304.setKeyPressed(class_3675.class_307.MOUSE, button, true);
            class_304.onKeyPressed(class_3675.class_307.MOUSE, button);
        }
    }

    /** onResolutionChanged: the next cursor event only re-syncs the position. */
    public void method_1599() { hasResolutionChanged = true; }

    public void lockCursor() {
        if (!field_1779.method_1569() || cursorLocked) return;
        cursorLocked = true;
        centre();
        GLFW.glfwSetInputMode(field_1779.method_22683().method_4490(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
        hasResolutionChanged = true;
    }

    public void unlockCursor() {
        if (!cursorLocked) return;
        cursorLocked = false;
        centre();
        GLFW.glfwSetInputMode(field_1779.method_22683().method_4490(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }

    private void centre() {
        x = field_1779.method_22683().getFramebufferWidth() / 2.0;
        y = field_1779.method_22683().getFramebufferHeight() / 2.0;
    }
}
