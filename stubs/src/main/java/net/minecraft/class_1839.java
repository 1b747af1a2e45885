// Stand-in for Minecraft's UseAction (net.minecraft.class_1839): only what the mod calls.
package net.minecraft;

public enum class_1839 {
	field_8952, field_8946
}
