// Stand-in for Minecraft's DamageTypes (net.minecraft.class_8111): the vanilla damage types the stand-ins deal, built in code as the game's bootstrap does.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers only fourteen of the game's damage types, each with just its message id, while the
 * game's types also carry scaling and exhaustion.
 */
public final class class_8111 {
	private static final Map<String, class_8110> VANILLA = new LinkedHashMap<>();

	static {
		VANILLA.put("in_fire", new class_8110("inFire"));
		VANILLA.put("on_fire", new class_8110("onFire"));
		VANILLA.put("lava", new class_8110("lava"));
		VANILLA.put("drown", new class_8110("drown"));
		VANILLA.put("fall", new class_8110("fall"));
		VANILLA.put("generic", new class_8110("generic"));
		VANILLA.put("generic_kill", new class_8110("genericKill"));
		VANILLA.put("magic", new class_8110("magic"));
		VANILLA.put("freeze", new class_8110("freeze"));
		VANILLA.put("out_of_world", new class_8110("outOfWorld"));
		VANILLA.put("mob_attack", new class_8110("mob"));
		VANILLA.put("player_attack", new class_8110("player"));
		VANILLA.put("explosion", new class_8110("explosion"));
		VANILLA.put("player_explosion", new class_8110("explosion.player"));
	}

	public static void method_48842(class_2378<class_8110> registry) {
		VANILLA.forEach((id, type) -> class_2378.method_47984(registry, class_2960.method_60656(id), type));
	}
}
