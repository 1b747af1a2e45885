// Stand-in for Minecraft's ExperienceOrbEntity (net.minecraft.class_1303): only its type; no orbs are dropped here.
package net.minecraft;

public class class_1303 extends class_1297 {
    public class_1303(class_1299<? extends class_1303> type, class_1937 world) { super(type, world); }

    @Override protected void method_5693(class_2945.class_9222 builder) {}
    /**
     * The game saves the orb's value and age, but nothing is saved here.
     */
    @Override protected void method_5652(class_2487 nbt) {}
    @Override protected void method_5749(class_2487 nbt) {}
}
