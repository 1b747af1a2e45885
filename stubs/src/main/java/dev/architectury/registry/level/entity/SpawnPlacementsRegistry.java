// Stand-in for Architectury API's SpawnPlacementsRegistry: spawn location and predicate per entity type.
package dev.architectury.registry.level.entity;

import java.util.function.Supplier;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1317;
import net.minecraft.class_2902;
import net.minecraft.class_9168;

public final class SpawnPlacementsRegistry {
    public static <T extends class_1308> void register(Supplier<? extends class_1299<T>> type, class_9168 spawnPlacement,
                                                       class_2902.class_2903 heightmapType, class_1317.class_4306<T> spawnPredicate) {
        class_1317.register(type.get(), spawnPlacement, heightmapType, spawnPredicate);
    }
}
