// Stand-in for Minecraft's Window (net.minecraft.class_1041): a handle and a fixed size at GUI scale 2; there is no real window.
package net.minecraft;

public final class class_1041 {
    private static long nextHandle = 1;
    private final long handle;
    private final int framebufferWidth = 854, framebufferHeight = 480;
    private final double scaleFactor = 2.0;

    public class_1041() {
        // A counter from 1, not a GLFW window pointer.
        synchronized (class_1041.class) { handle = nextHandle++; }
    }

    /** getHandle. */
    public long method_4490() { return handle; }

    public int getFramebufferWidth() { return framebufferWidth; }

    public int getFramebufferHeight() { return framebufferHeight; }

    public double getScaleFactor() { return scaleFactor; }

    public int getScaledWidth() { return (int) Math.ceil(framebufferWidth / scaleFactor); }

    public int getScaledHeight() { return (int) Math.ceil(framebufferHeight / scaleFactor); }
}
