// Stand-in for Minecraft's DamageTypeTags (net.minecraft.class_8103): the vanilla damage type tags the mod names.
package net.minecraft;

public final class class_8103 {
	public static final class_6862<class_8110> field_42250 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("is_fall"));
	public static final class_6862<class_8110> field_42251 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("is_drowning"));

	static {
		// Vanilla tag contents, which ship no JSON here.
		host.Tags.add(field_42250, class_2960.method_60656("fall"));
		host.Tags.add(field_42251, class_2960.method_60656("drown"));
	}
}
