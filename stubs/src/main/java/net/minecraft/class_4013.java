// Stand-in for Minecraft's SynchronousResourceReloader (net.minecraft.class_4013): only what the mod calls.
package net.minecraft;

public interface class_4013 {
	void method_14491(class_3300 manager);
}
