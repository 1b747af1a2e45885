// Stand-in for Minecraft's Util (net.minecraft.class_156): only what the mod calls.
package net.minecraft;

import java.util.function.Consumer;

public final class class_156 {
	private class_156() {}

	public static long method_658() { return method_648() / 1000000L; }

	public static long method_648() { return System.nanoTime(); }

	public static <T> T method_654(T object, Consumer<? super T> initializer) {
		initializer.accept(object);
		return object;
	}
}
