// Stand-in for Minecraft's BakedModelManager (net.minecraft.class_1092): there are no baked models; only passed around.
package net.minecraft;

public class class_1092 {
}
