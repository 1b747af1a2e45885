// Stand-in for Minecraft's Style (net.minecraft.class_2583): only what the mod calls.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);
	/**
	 * This stub keeps only the color and five flags, while the game's style also holds click and
	 * hover events, insertion text and font.
	 */
	private final class_5251 color;
	private final Boolean bold, italic, underlined, strikethrough, obfuscated;

	private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
	}

	public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated); }
	public class_2583 method_36139(int rgb) { return method_27703(class_5251.method_27717(rgb)); }
	public class_2583 method_10977(class_124 f) { return method_27703(class_5251.method_27718(f)); }
	public class_2583 method_10982(Boolean b) { return new class_2583(color, b, italic, underlined, strikethrough, obfuscated); }
	public class_2583 method_10978(Boolean b) { return new class_2583(color, bold, b, underlined, strikethrough, obfuscated); }

	/** Applies a formatting code: a color replaces the color, a modifier sets its flag, reset clears all. */
	public class_2583 method_27706(class_124 f) {
		return switch (f) {
			case field_1051 -> new class_2583(color, bold, italic, underlined, strikethrough, true);
			case field_1067 -> method_10982(true);
			case field_1055 -> new class_2583(color, bold, italic, underlined, true, obfuscated);
			case field_1073 -> new class_2583(color, bold, italic, true, strikethrough, obfuscated);
			case field_1056 -> method_10978(true);
			case field_1070 -> field_24360;
			default -> method_10977(f);
		};
	}

	public class_2583 method_27705(class_124... fs) {
		class_2583 s = this;
		for (class_124 f : fs) s = s.method_27706(f);
		return s;
	}

	@Override public boolean equals(Object o) {
		return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
				&& Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
	}

	@Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

	@Override public String toString() {
		return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
	}
}
