// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): there is no GPU, so these are no-ops.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}
}
