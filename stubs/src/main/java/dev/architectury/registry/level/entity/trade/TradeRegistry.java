// Stand-in for Architectury API's TradeRegistry: keeps the wandering trader's extra offers for the host and tests.
package dev.architectury.registry.level.entity.trade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.class_3853;

public final class TradeRegistry {
	private static final List<class_3853.class_1652> COMMON = new ArrayList<>(), RARE = new ArrayList<>();

	public static void registerTradeForWanderingTrader(boolean rare, class_3853.class_1652... trades) {
		Collections.addAll(rare ? RARE : COMMON, trades);
	}

	/** Host side: the registered wandering trader trades, rare or common. */
	public static List<class_3853.class_1652> wanderingTraderTrades(boolean rare) { return Collections.unmodifiableList(rare ? RARE : COMMON); }
}
