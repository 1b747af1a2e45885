// Stand-in for Architectury API's EntityAttributeRegistry: default attributes per entity type (built on first spawn).
package dev.architectury.registry.level.entity;

import java.util.function.Supplier;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;
import net.minecraft.class_5135;

public final class EntityAttributeRegistry {
    public static void register(Supplier<? extends class_1299<? extends class_1309>> type, Supplier<class_5132.class_5133> attribute) {
        class_5135.register(type.get(), attribute);
    }
}
