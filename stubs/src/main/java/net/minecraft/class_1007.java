// Stand-in for Minecraft's PlayerEntityRenderer (net.minecraft.class_1007): the wide or slim player model with its skin; the mod's mixin adds a feature in the constructor.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 context, boolean slim) {
        super(context, new class_591<>(context.method_32167(slim ? class_5602.field_27581 : class_5602.field_27577), slim), 0.5F);
    }

    @Override
    public class_2960 method_3931(class_742 player) {
        return class_1068.method_4648(player.method_5667()).comp_1626();
    }
}
