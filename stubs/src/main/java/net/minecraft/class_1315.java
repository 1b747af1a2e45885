// Stand-in for Minecraft's EntityData (net.minecraft.class_1315): data handed between spawns of a group.
package net.minecraft;

public interface class_1315 {}
