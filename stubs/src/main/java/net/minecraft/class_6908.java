// Stand-in for Minecraft's BiomeTags (net.minecraft.class_6908): the biome tags the mod names.
package net.minecraft;

public final class class_6908 {
    public static final class_6862<class_1959> field_37393 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_overworld"));
    public static final class_6862<class_1959> field_36518 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_nether"));
}
