// Stand-in for Minecraft's PlayerEntityModel (net.minecraft.class_591): a biped with wide or slim arms.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    private final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        super(root);
        this.thinArms = thinArms;
    }
}
