// Stand-in for Minecraft's TrackedDataHandler (net.minecraft.class_2941): makes TrackedData of one value type.
package net.minecraft;

public interface class_2941<T> {
    default class_2940<T> method_12717(int id) { return new class_2940<>(id, this); }
    /** Copies a value for the other side; the values the mod tracks are immutable. */
    default T method_12714(T value) { return value; }
}
