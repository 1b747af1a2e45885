// Stand-in for Minecraft's AttributeModifierSlot (net.minecraft.class_9274): only what the mod calls.
package net.minecraft;

public enum class_9274 {
	field_49216, field_49217, field_49218, field_49219, field_49220, field_49221, field_49222, field_49223, field_49224;

	// ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, in the game's order.
	public boolean method_57286(class_1304 slot) {
		return switch (this) {
			case field_49216 -> true;
			case field_49217 -> slot == class_1304.field_6173;
			case field_49218 -> slot == class_1304.field_6171;
			case field_49219 -> slot == class_1304.field_6173 || slot == class_1304.field_6171;
			case field_49220 -> slot == class_1304.field_6166;
			case field_49221 -> slot == class_1304.field_6172;
			case field_49222 -> slot == class_1304.field_6174;
			case field_49223 -> slot == class_1304.field_6169;
			case field_49224 -> slot == class_1304.field_6166 || slot == class_1304.field_6172
					|| slot == class_1304.field_6174 || slot == class_1304.field_6169;
		};
	}
}
