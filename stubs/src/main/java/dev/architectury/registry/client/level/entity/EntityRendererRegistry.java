// Stand-in for Architectury API's EntityRendererRegistry: factories kept until host.ClientHost builds the renderers.
package dev.architectury.registry.client.level.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

public final class EntityRendererRegistry {
    /** Entity type supplier -> renderer factory, in registration order. */
    public static final Map<Supplier<? extends class_1299<?>>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    public static <T extends class_1297> void register(Supplier<? extends class_1299<? extends T>> type, class_5617<T> factory) {
        FACTORIES.put(type, factory);
    }
}
