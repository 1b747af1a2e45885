// Stand-in for Minecraft's TradeOffer (net.minecraft.class_1914): only what the mod calls.
package net.minecraft;

import java.util.Optional;

public class class_1914 {
	private final class_9306 firstBuyItem;
	private final Optional<class_9306> secondBuyItem;
	private final class_1799 sellItem;
	private final int maxUses, merchantExperience;
	private final float priceMultiplier;

	public class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem, int maxUses,
			int merchantExperience, float priceMultiplier) {
		this.firstBuyItem = firstBuyItem;
		this.secondBuyItem = secondBuyItem;
		this.sellItem = sellItem;
		this.maxUses = maxUses;
		this.merchantExperience = merchantExperience;
		this.priceMultiplier = priceMultiplier;
	}

	public class_9306 method_57556() { return firstBuyItem; }
	public class_1799 method_8250() { return sellItem; }
}
