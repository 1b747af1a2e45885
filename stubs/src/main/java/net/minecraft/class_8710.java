// Stand-in for Minecraft's CustomPayload (net.minecraft.class_8710): only what the mod calls.
package net.minecraft;

public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	static <T extends class_8710> class_9154<T> method_56483(String id) { return new class_9154<>(class_2960.method_60656(id)); }

	record class_9154<T extends class_8710>(class_2960 comp_2242) {}
}
