// Stand-in for Minecraft's BlockRenderView (net.minecraft.class_1920): a block view that knows the sky.
package net.minecraft;

public interface class_1920 extends class_1922 {
    boolean method_8311(class_2338 pos);
}
