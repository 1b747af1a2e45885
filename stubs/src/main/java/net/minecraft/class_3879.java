// Stand-in for Minecraft's Model (net.minecraft.class_3879): its render draws nothing.
package net.minecraft;

public abstract class class_3879 {
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {}
}
