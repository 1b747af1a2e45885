// Stand-in for Minecraft's SoundEvents (net.minecraft.class_3417): the vanilla sounds the mod names. No sound is played,
// so a sound whose vanilla id this stand-in does not know is registered under its field name.
package net.minecraft;

public final class class_3417 {
	public static final class_3414 field_14703 = register("field_14703");
	public static final class_3414 field_14826 = register("field_14826");
	public static final class_3414 field_14833 = register("field_14833");
	public static final class_3414 field_14956 = register("field_14956");
	public static final class_3414 field_14970 = register("field_14970");
	public static final class_3414 field_15013 = register("field_15013");
	public static final class_3414 field_15081 = register("block.glass.break");
	public static final class_3414 field_15102 = register("block.fire.extinguish");
	public static final class_3414 field_19344 = register("field_19344");
	public static final class_3414 field_26980 = register("field_26980");
	public static final class_6880.class_6883<class_3414> field_15152 = registerReference("entity.generic.explode");
	public static final class_6880.class_6883<class_3414> field_49044 = registerReference("entity.wind_charge.wind_burst");

	private static class_3414 register(String id) {
		class_2960 identifier = class_2960.method_60656(id);
		return class_2378.method_10230(class_7923.field_41172, identifier, class_3414.method_47908(identifier));
	}

	private static class_6880.class_6883<class_3414> registerReference(String id) {
		class_2960 identifier = class_2960.method_60656(id);
		return class_2378.method_47984(class_7923.field_41172, identifier, class_3414.method_47908(identifier));
	}
}
