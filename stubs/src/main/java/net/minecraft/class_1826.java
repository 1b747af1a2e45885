// Stand-in for Minecraft's SpawnEggItem (net.minecraft.class_1826): only what the mod calls.
package net.minecraft;

public class class_1826 extends class_1792 {
	private final class_1299<? extends class_1308> type;
	private final int primaryColor, secondaryColor;

	public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1793 settings) {
		// Unlike the game, records no entry for looking up the egg by its type.
		super(settings);
		this.type = type;
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
	}
}
