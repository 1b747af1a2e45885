// Stand-in for Minecraft's LootContext (net.minecraft.class_47): what a loot roll may ask about.
package net.minecraft;

public class class_47 {
	private final class_3218 world;
	private final class_5819 random;
	private final class_243 origin;
	private final class_1297 thisEntity, attacker, directAttacker;
	private final class_1657 attackingPlayer;
	private final class_1282 damageSource;

	public class_47(class_3218 world, class_5819 random, class_243 origin, class_1297 thisEntity, class_1282 damageSource,
			class_1657 attackingPlayer) {
		this.world = world;
		this.random = random;
		this.origin = origin;
		this.thisEntity = thisEntity;
		this.damageSource = damageSource;
		this.attacker = damageSource == null ? null : damageSource.method_5529();
		this.directAttacker = damageSource == null ? null : damageSource.method_5526();
		this.attackingPlayer = attackingPlayer;
	}

	public class_5819 method_294() { return random; }

	public class_3218 method_299() { return world; }

	public class_243 origin() { return origin; }

	public class_1297 entity(class_50 target) {
		return switch (target) {
			case field_935 -> thisEntity;
			case field_936 -> attacker;
			case field_939 -> directAttacker;
			case field_937 -> attackingPlayer;
		};
	}

	public enum class_50 {
		field_935("this"), field_936("attacker"), field_939("direct_attacker"), field_937("attacking_player");

		private final String type;

		class_50(String type) { this.type = type; }
	}
}
