// Stand-in for Minecraft's Util (net.minecraft.class_156): only what the mod calls.
package net.minecraft;

public final class class_156 {
	public static long method_658() { return method_648() / 1000000L; }

	public static long method_648() { return System.nanoTime(); }
}
