// Stand-in for Minecraft's TextColor (net.minecraft.class_5251): the color a class_2583 Style carries.
package net.minecraft;

public final class class_5251 {
	private final int rgb;

	private class_5251(int rgb) { this.rgb = rgb & 0xFFFFFF; }

	public static class_5251 method_27717(int rgb) { return new class_5251(rgb); }

	public static class_5251 method_27718(class_124 f) { return f.method_543() ? new class_5251(f.method_532()) : null; }

	@Override public boolean equals(Object o) { return o instanceof class_5251 c && c.rgb == rgb; }

	@Override public int hashCode() { return rgb; }

	/**
	 * Always hex here; the game's gives a formatting color's name instead.
	 */
	@Override public String toString() { return String.format("#%06X", rgb); }
}
