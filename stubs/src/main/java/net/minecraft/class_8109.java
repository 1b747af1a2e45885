// Stand-in for Minecraft's DamageSources (net.minecraft.class_8109): the world's vanilla damage sources.
package net.minecraft;

public class class_8109 {
	private final class_2378<class_8110> registry;

	public class_8109(class_5455 registryManager) { this.registry = registryManager.method_30530(class_7924.field_42534); }

	private class_1282 create(String id, class_1297 source, class_1297 attacker) {
		return new class_1282(registry.method_40290(class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id))), source, attacker);
	}

	/**
	 * Each call builds a new source, while the game's DamageSources builds the attacker-free ones
	 * once and returns the same object every time.
	 */
	public class_1282 method_48830() { return create("generic", null, null); }
	public class_1282 method_48817() { return create("on_fire", null, null); }
	public class_1282 method_48794() { return create("freeze", null, null); }
	public class_1282 method_48827() { return create("fall", null, null); }
	public class_1282 method_48838() { return create("out_of_world", null, null); }
	public class_1282 method_48812(class_1309 attacker) { return create("mob_attack", attacker, attacker); }
	public class_1282 method_48802(class_1657 attacker) { return create("player_attack", attacker, attacker); }

	public class_1282 method_48807(class_1297 source, class_1297 attacker) {
		return create(attacker != null && source != null ? "player_explosion" : "explosion", source, attacker);
	}
}
