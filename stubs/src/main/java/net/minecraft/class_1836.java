// Stand-in for Minecraft's TooltipType (net.minecraft.class_1836): only what the mod calls.
package net.minecraft;

public interface class_1836 {
	class_1836 field_41070 = new class_1837(false, false);
	class_1836 field_41071 = new class_1837(true, false);

	boolean method_8035();

	boolean method_47370();

	record class_1837(boolean advanced, boolean creative) implements class_1836 {
		@Override public boolean method_8035() { return advanced; }
		@Override public boolean method_47370() { return creative; }
	}
}
