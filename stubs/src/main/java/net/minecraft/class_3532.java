// Stand-in for Minecraft's MathHelper (net.minecraft.class_3532): only what the mod calls.
package net.minecraft;

public final class class_3532 {
	/**
	 * Sine and cosine call Math directly, unlike the game's MathHelper, which reads a precomputed
	 * sine table and so differs slightly.
	 */
	public static float method_15374(float v) { return (float) Math.sin(v); }
	public static float method_15362(float v) { return (float) Math.cos(v); }
	public static int method_15357(double v) { int i = (int) v; return v < i ? i - 1 : i; }
	public static int method_15375(float v) { int i = (int) v; return v < i ? i - 1 : i; }
	public static int method_15340(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
	public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
	public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
	public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
	public static int method_48781(float delta, int start, int end) { return start + method_15375(delta * (end - start)); }

	public static float method_15393(float degrees) {
		float f = degrees % 360.0F;
		if (f >= 180.0F) f -= 360.0F;
		if (f < -180.0F) f += 360.0F;
		return f;
	}

	public static float method_17821(float delta, float start, float end) { return start + delta * method_15393(end - start); }
}
