// Stand-in for Minecraft's NbtString (net.minecraft.class_2519): only what the mod calls.
package net.minecraft;

public class class_2519 implements class_2520 {
	private final String value;

	private class_2519(String value) { this.value = java.util.Objects.requireNonNull(value); }

	public static class_2519 method_23256(String value) { return new class_2519(value); }

	@Override public byte method_10711() { return 8; }

	@Override public class_2520 method_10707() { return this; }

	@Override public String method_10714() { return value; }

	/**
	 * This stub always uses double quotes, while the game uses single quotes when a double quote
	 * comes before any single quote.
	 */
	public static String method_10706(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }

	@Override public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }

	@Override public int hashCode() { return value.hashCode(); }

	@Override public String toString() { return method_10706(value); }
}
