// Stand-in for Minecraft's BlockStateParticleEffect (net.minecraft.class_2388): a block particle of one state.
package net.minecraft;

public class class_2388 implements class_2394 {
	private final class_2396<class_2388> type;
	private final class_2680 blockState;

	public class_2388(class_2396<class_2388> type, class_2680 blockState) {
		this.type = type;
		this.blockState = blockState;
	}

	@Override public String toString() { return type + "[" + blockState + "]"; }
}
