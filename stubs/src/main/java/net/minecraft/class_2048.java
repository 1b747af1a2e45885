// Stand-in for Minecraft's EntityPredicate (net.minecraft.class_2048): the NBT test the mod's loot uses.
package net.minecraft;

public record class_2048(class_2105 nbt) {
	public boolean method_8914(class_3218 world, class_243 pos, class_1297 entity) {
		return entity != null && (nbt == null || nbt.method_9072(entity));
	}

	public static class class_2049 {
		private class_2105 nbt;

		public static class_2049 method_8916() { return new class_2049(); }

		public class_2049 method_8915(class_2105 nbt) { this.nbt = nbt; return this; }

		public class_2048 method_8920() { return new class_2048(nbt); }
	}
}
