// Stand-in for Minecraft's ParticleTypes (net.minecraft.class_2398): the particle kinds the mod names, known by field name.
package net.minecraft;

public final class class_2398 {
	/**
	 * Built directly and never registered, unlike the game's particle types, which each go into
	 * the particle type registry under an id.
	 */
	public static final class_2396<class_2388> field_11217 = new class_2396<>(false, "field_11217") {};
	public static final class_2400 field_11202 = simple("field_11202");
	public static final class_2400 field_11204 = simple("field_11204");
	public static final class_2400 field_11207 = simple("field_11207");
	public static final class_2400 field_11237 = simple("field_11237");
	public static final class_2400 field_11239 = simple("field_11239");
	public static final class_2400 field_11240 = simple("field_11240");
	public static final class_2400 field_11241 = simple("field_11241");
	public static final class_2400 field_11248 = simple("field_11248");
	public static final class_2400 field_11251 = simple("field_11251");
	public static final class_2400 field_18306 = simple("field_18306");
	public static final class_2400 field_28013 = simple("field_28013");
	public static final class_2400 field_29644 = simple("field_29644");
	public static final class_2400 field_47494 = simple("field_47494");
	public static final class_2400 field_49139 = simple("field_49139");
	public static final class_2400 field_49140 = simple("field_49140");

	private static class_2400 simple(String name) { return new class_2400(false, name); }
}
