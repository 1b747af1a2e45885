// Stand-in for Minecraft's KilledByPlayerLootCondition (net.minecraft.class_221): only what the mod calls.
package net.minecraft;

public final class class_221 implements class_5341 {
	private static final class_221 INSTANCE = new class_221();

	private class_221() {}

	public static class_5341.class_210 method_939() { return () -> INSTANCE; }

	@Override public boolean test(class_47 context) { return context.entity(class_47.class_50.field_937) != null; }
}
