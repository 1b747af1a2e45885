// Stand-in for Minecraft's Keyboard (net.minecraft.class_309): key events to the open screen, else to the key bindings; escape opens the game menu.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) { this.client = client; }

    /** onKey. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (window != client.method_22683().method_4490()) return;
        if (action == GLFW.GLFW_RELEASE) {
            class_304.setKeyPressed(class_3675.class_307.field_1668, key, false);
            return;
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25404(key, scancode, modifiers);
            return;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS) {
            client.openGameMenu();
            return;
        }
        class_304.setKeyPressed(class_3675.class_307.field_1668, key, true);
        if (action == GLFW.GLFW_PRESS) class_304.onKeyPressed(class_3675.class_307.field_1668, key);
    }
}
