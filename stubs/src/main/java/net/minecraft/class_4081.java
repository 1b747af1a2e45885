// Stand-in for Minecraft's StatusEffectCategory (net.minecraft.class_4081).
package net.minecraft;

public enum class_4081 {
	field_18272
}
