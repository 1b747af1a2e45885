package dev.solbevan.mo_mana.client;

import dev.solbevan.mo_mana.client.hud.CastingOverlay;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Disables the OS cursor while a drawing gesture captures mouse motion
 * ({@link CastingOverlay#capturesMouseMotion()}), restoring the previous cursor mode afterwards.
 */
public final class DrawingCursor {

    private static final DrawingCursor INSTANCE = new DrawingCursor(new CursorAccess() {
        @Override
        public int mode(long window) {
            return GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR);
        }

        @Override
        public void mode(long window, int mode) {
            // Presumably resets mouse deltas so switching modes does not produce a jump; it runs
            // before every mode change.
            class_310.method_1551().field_1729.method_1599();
            GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, mode);
        }
    });

    private final CursorAccess cursor;

    private long capturedWindow;
    private int previousMode;
    private boolean captured;

    DrawingCursor(CursorAccess cursor) {
        this.cursor = cursor;
    }

    /** Per tick: captures while a gesture takes mouse motion and the window is focused. */
    public static void update(class_310 client) {
        INSTANCE.update(
                client.method_22683().method_4490(),
                client.field_1724 != null
                        && client.method_1569()
                        && CastingOverlay.capturesMouseMotion());
    }

    public static void reset() {
        INSTANCE.release();
    }

    void update(long window, boolean drawing) {
        // Release when drawing stops or the window changed under the capture.
        if (drawing == false || captured && capturedWindow != window) release();
        if (!drawing) return;

        int mode = cursor.mode(window);
        // Records the previous mode only once per capture, so a mode set here is never saved as
        // "previous".
        if (!captured && mode != GLFW.GLFW_CURSOR_DISABLED) {
            capturedWindow = window;
            previousMode = mode;
            captured = true;
        }
        // Re-applied each tick in case something else enabled the cursor during drawing.
        if (mode != GLFW.GLFW_CURSOR_DISABLED) cursor.mode(window, GLFW.GLFW_CURSOR_DISABLED);
    }

    private void release() {
        if (!captured) return;
        // Restore only if nothing else has changed the mode since the capture.
        if (cursor.mode(capturedWindow) == GLFW.GLFW_CURSOR_DISABLED) {
            cursor.mode(capturedWindow, previousMode);
        }
        // Cleared even when the mode was not restored, so the next drawing captures afresh.
        captured = false;
    }

    /** The GLFW cursor-mode calls, abstracted so they can be substituted. */
    interface CursorAccess {
        int mode(long window);

        void mode(long window, int mode);
    }
}
