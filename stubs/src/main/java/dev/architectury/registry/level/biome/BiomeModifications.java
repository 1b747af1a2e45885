// Stand-in for Architectury API's BiomeModifications: property changes applied to the host's biomes when the server starts.
package dev.architectury.registry.level.biome;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.class_1311;
import net.minecraft.class_1959;
import net.minecraft.class_5483;
import net.minecraft.class_6862;
import net.minecraft.class_6880;

public final class BiomeModifications {
    private record Modification(Predicate<BiomeContext> predicate, BiConsumer<BiomeContext, BiomeProperties.Mutable> modifier) {}

    private static final List<Modification> ADDITIONS = new CopyOnWriteArrayList<>();

    public static void addProperties(Predicate<BiomeContext> predicate, BiConsumer<BiomeContext, BiomeProperties.Mutable> modifier) {
        ADDITIONS.add(new Modification(predicate, modifier));
    }

    /** Host plumbing: runs every matching modification on a biome (the game does this as biomes load). */
    public static void apply(class_6880<class_1959> biome) {
        SpawnProperties.Mutable spawns = (group, entry) -> biome.comp_349().method_30966().addSpawn(group, entry);
        // Only spawn properties can be reached here, while Architectury's mutable biome properties
        // also expose climate, effects and generation settings.
        BiomeProperties.Mutable properties = () -> spawns;
        // This context answers only hasTag, while Architectury's BiomeContext also gives the
        // biome's key and its properties.
        BiomeContext context = new BiomeContext() {
            public boolean hasTag(class_6862<class_1959> tag) { return biome.method_40220(tag); }
        };
        for (Modification m : ADDITIONS) if (m.predicate().test(context)) m.modifier().accept(context, properties);
    }

    public interface BiomeContext {
        boolean hasTag(class_6862<class_1959> tag);
    }

    public interface BiomeProperties {
        SpawnProperties getSpawnProperties();

        interface Mutable extends BiomeProperties {
            @Override SpawnProperties.Mutable getSpawnProperties();
        }
    }

    public interface SpawnProperties {
        interface Mutable extends SpawnProperties {
            void addSpawn(class_1311 category, class_5483.class_1964 data);
        }
    }
}
