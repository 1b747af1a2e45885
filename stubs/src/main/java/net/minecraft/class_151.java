// Stand-in for Minecraft's InvalidIdentifierException (net.minecraft.class_151): thrown by class_2960.
package net.minecraft;

public class class_151 extends RuntimeException {
	public class_151(String message) { super(message); }
}
