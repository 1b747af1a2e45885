// Stand-in for Minecraft's TrackedDataHandlerRegistry (net.minecraft.class_2943): the handlers the mod and stand-ins track.
package net.minecraft;

public final class class_2943 {
    public static final class_2941<Integer> field_13327 = new class_2941<>() {};
    public static final class_2941<Float> field_13320 = new class_2941<>() {};
    public static final class_2941<String> field_13326 = new class_2941<>() {};
    public static final class_2941<Boolean> field_13323 = new class_2941<>() {};
    public static final class_2941<org.joml.Vector3f> field_42237 = new class_2941<>() {
        @Override public org.joml.Vector3f method_12714(org.joml.Vector3f value) { return new org.joml.Vector3f(value); }
    };
}
