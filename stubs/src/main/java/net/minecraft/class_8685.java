// Stand-in for Minecraft's SkinTextures (net.minecraft.class_8685): the skin texture and its arm model.
package net.minecraft;

public record class_8685(class_2960 comp_1626, class_7920 comp_1629) {
    public enum class_7920 {
        field_41122("slim"), field_41123("default");

        private final String name;

        class_7920(String name) { this.name = name; }
    }
}
