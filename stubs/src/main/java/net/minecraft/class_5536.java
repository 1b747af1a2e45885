// Stand-in for Minecraft's ClickType (net.minecraft.class_5536): only what the mod calls.
package net.minecraft;

public enum class_5536 {
	field_27014
}
