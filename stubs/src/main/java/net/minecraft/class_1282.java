// Stand-in for Minecraft's DamageSource (net.minecraft.class_1282): only what the mod and stand-ins call.
package net.minecraft;

public class class_1282 {
	private final class_6880<class_8110> type;
	private final class_1297 attacker;
	private final class_1297 source;

	public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
	}

	public class_1282(class_6880<class_8110> type, class_1297 attacker) { this(type, attacker, attacker); }

	public class_1297 method_5529() { return attacker; }

	public class_1297 method_5526() { return source; }

	public String method_5525() { return type.comp_349().comp_1242(); }

	public boolean method_48789(class_6862<class_8110> tag) { return type.method_40220(tag); }

	// "death.attack.<msgId>", or ".player" with the attacker's name when one is credited.
	public class_2561 method_5506(class_1309 killed) {
		String key = "death.attack." + method_5525();
		// Lacks vanilla's prime-adversary fallback and ".item" variant, and ignores the direct
		// source.
		return attacker != null
				? class_2561.method_43469(key + ".player", killed.method_5477(), attacker.method_5477())
				: class_2561.method_43469(key, killed.method_5477());
	}

	@Override public String toString() { return "DamageSource (" + method_5525() + ")"; }
}
