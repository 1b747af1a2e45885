// Stand-in for Minecraft's WorldRenderer (net.minecraft.class_761): only the light lookup; there is no lighting engine, so full sky light, no block light.
package net.minecraft;

public class class_761 {
    public static int method_23794(class_1920 world, class_2338 pos) {
        int sky = 15, block = 0;
        return sky << 20 | block << 4;
    }
}
