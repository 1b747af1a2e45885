// Stand-in for Minecraft's BlockTags (net.minecraft.class_3481): the vanilla block tags the mod names.
package net.minecraft;

public final class class_3481 {
	public static final class_6862<class_2248> field_21952 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("fire"));

	static {
		// Vanilla tag contents, which ship no JSON here.
		host.Tags.add(field_21952, class_2960.method_60656("fire"));
	}
}
