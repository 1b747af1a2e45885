// Stand-in for Minecraft's LeafEntry (net.minecraft.class_85): an entry with a weight.
package net.minecraft;

import java.util.List;

/**
 * Keeps no quality or loot functions, unlike the game's LeafEntry.
 */
public abstract class class_85 extends class_79 {
	protected final int weight;

	protected class_85(int weight, List<class_5341> conditions) {
		super(conditions);
		this.weight = weight;
	}

	@Override public int weight() { return weight; }

	public abstract static class class_86 extends class_79.class_80 {
		protected int weight = 1;

		public class_86 method_437(int weight) { this.weight = weight; return this; }
	}
}
