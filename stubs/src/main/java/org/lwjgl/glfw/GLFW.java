// Stand-in for LWJGL's GLFW bindings: the window system is a device we lack; the constants the mod and host use, and the cursor input mode per window.
package org.lwjgl.glfw;

import java.util.HashMap;
import java.util.Map;

public final class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1, GLFW_REPEAT = 2;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0, GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_CURSOR = 0x00033001;
    public static final int GLFW_CURSOR_NORMAL = 0x00034001, GLFW_CURSOR_DISABLED = 0x00034003;

    private static final Map<Long, Map<Integer, Integer>> INPUT_MODES = new HashMap<>();

    public static synchronized int glfwGetInputMode(long window, int mode) {
        return INPUT_MODES.getOrDefault(window, Map.of()).getOrDefault(mode, mode == GLFW_CURSOR ? GLFW_CURSOR_NORMAL : 0);
    }

    public static synchronized void glfwSetInputMode(long window, int mode, int value) {
        INPUT_MODES.computeIfAbsent(window, w -> new HashMap<>()).put(mode, value);
    }
}
