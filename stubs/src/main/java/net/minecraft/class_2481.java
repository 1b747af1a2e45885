// Stand-in for Minecraft's NbtByte (net.minecraft.class_2481): a numeric NBT tag.
package net.minecraft;

public class class_2481 extends class_2514 {
	private final byte value;

	private class_2481(byte value) { this.value = value; }

	/**
	 * Builds a new tag on every call, where the game hands out one cached shared instance per byte
	 * value (and for each boolean).
	 */
	public static class_2481 method_23233(byte value) { return new class_2481(value); }

	public static class_2481 method_23234(boolean value) { return new class_2481((byte) (value ? 1 : 0)); }

	@Override public byte method_10711() { return 1; }

	@Override public Number method_10702() { return value; }

	@Override public String method_10714() { return value + "b"; }
}
