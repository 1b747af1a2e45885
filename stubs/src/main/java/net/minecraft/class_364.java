// Stand-in for Minecraft's Element (net.minecraft.class_364): mouse and key input a GUI element may take.
package net.minecraft;

public interface class_364 {
    /** mouseClicked. */
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    /** mouseReleased. */
    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    /** mouseDragged. */
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    /** keyPressed. */
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
}
