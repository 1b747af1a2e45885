// Stand-in for Minecraft's RenderLayer (net.minecraft.class_1921): a named layer with its texture; nothing is drawn.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1921 {
    private static final class_1921 CUTOUT = new class_1921("cutout", null);
    private final String name;
    private final @Nullable class_2960 texture;

    protected class_1921(String name, @Nullable class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    public static class_1921 method_23581() { return CUTOUT; }

    /**
     * A new layer each call here; the game caches one per texture.
     */
    public static class_1921 method_23689(class_2960 texture) { return new class_1921("entity_translucent_cull", texture); }

    public static class_1921 method_42600(class_2960 texture) { return new class_1921("entity_translucent_emissive", texture); }

    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
