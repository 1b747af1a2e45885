// Stand-in for Minecraft's ActionResult (net.minecraft.class_1269): the result kind of class_1271.
package net.minecraft;

public enum class_1269 {
	field_5812, field_21466, field_21467, field_5811, field_5814;

	public boolean method_23665() { return this == field_5812 || this == field_21466 || this == field_21467; }
}
