// Stand-in for Minecraft's BipedEntityRenderer (net.minecraft.class_909): a living renderer for two-legged mobs.
package net.minecraft;

public abstract class class_909<T extends class_1308, M extends class_572<T>> extends class_922<T, M> {
    public class_909(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }
}
