// Stand-in for Minecraft's EntityPropertiesLootCondition (net.minecraft.class_215): only what the mod calls.
package net.minecraft;

public record class_215(class_47.class_50 entity, class_2048 predicate) implements class_5341 {
	public static class_5341.class_210 method_917(class_47.class_50 entity, class_2048.class_2049 predicate) {
		class_2048 built = predicate.method_8920();
		return () -> new class_215(entity, built);
	}

	@Override public boolean test(class_47 context) {
		return predicate.method_8914(context.method_299(), context.origin(), context.entity(entity));
	}
}
