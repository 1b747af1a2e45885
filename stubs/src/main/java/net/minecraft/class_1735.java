// Stand-in for Minecraft's Slot (net.minecraft.class_1735): a slot holding one stack; only what the mod calls.
package net.minecraft;

public class class_1735 {
	private class_1799 stack;

	public class_1735(class_1799 stack) { this.stack = stack; }

	public boolean method_7674(class_1657 player) { return true; }
}
