// Stand-in for Minecraft's NbtElement (net.minecraft.class_2520): only what the mod calls.
package net.minecraft;

public interface class_2520 {
	byte field_33251 = 1, field_33252 = 2, field_33253 = 3, field_33254 = 4, field_33255 = 5, field_33256 = 6, field_33257 = 8, field_33259 = 9,
			field_33260 = 10, field_33261 = 11, field_33262 = 99;

	byte method_10711();

	class_2520 method_10707();

	/** SNBT text of this element. */
	String method_10714();
}
