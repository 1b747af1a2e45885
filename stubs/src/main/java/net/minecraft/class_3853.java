// Stand-in for Minecraft's TradeOffers (net.minecraft.class_3853): the trade factory type only.
package net.minecraft;

public final class class_3853 {
	@FunctionalInterface
	public interface class_1652 {
		class_1914 method_7246(class_1297 entity, class_5819 random);
	}
}
