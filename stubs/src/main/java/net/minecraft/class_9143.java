// Stand-in for Minecraft's ValueFirstEncoder (net.minecraft.class_9143): only what the mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_9143<O, T> {
	void encode(T value, O buf);
}
