// Stand-in for Minecraft's EntityModel (net.minecraft.class_583): a model of an entity type.
package net.minecraft;

public abstract class class_583<T extends class_1297> extends class_3879 {
}
