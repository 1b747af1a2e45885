// Stand-in for Minecraft's BipedEntityModel (net.minecraft.class_572): the parts the mod reads.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3398;
    public final class_630 field_3394;

    public class_572(class_630 root) {
        field_3398 = root.getChild("head");
        field_3394 = root.getChild("hat");
    }
}
