// Stand-in for Minecraft's DefaultAttributeRegistry (net.minecraft.class_5135): default attributes per living entity type.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class class_5135 {
    private static final Map<class_1299<?>, Supplier<class_5132.class_5133>> BUILDERS = new ConcurrentHashMap<>();
    private static final Map<class_1299<?>, class_5132> BUILT = new ConcurrentHashMap<>();

    /** Built on first use, so mixins on the builders and attributes registered at init are in. */
    public static class_5132 method_26873(class_1299<? extends class_1309> type) {
        return BUILT.computeIfAbsent(type, t -> {
            if (t == class_1299.field_6097) return class_1657.method_26956().method_26866();
            Supplier<class_5132.class_5133> builder = BUILDERS.get(t);
            if (builder == null) throw new IllegalStateException("No default attributes for " + t);
            return builder.get().method_26866();
        });
    }

    /** Host plumbing for EntityAttributeRegistry.register. */
    public static void register(class_1299<? extends class_1309> type, Supplier<class_5132.class_5133> builder) {
        BUILDERS.put(type, builder);
        BUILT.remove(type);
    }
}
