// Stand-in for Minecraft's SpawnRestriction (net.minecraft.class_1317): per-type spawn location and predicate.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1317 {
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
    }

    private record Entry(class_9168 location, class_2902.class_2903 heightmap, class_4306<?> predicate) {}

    private static final Map<class_1299<?>, Entry> RESTRICTIONS = new ConcurrentHashMap<>();

    /** Host plumbing for Architectury's SpawnPlacementsRegistry. */
    public static <T extends class_1308> void register(class_1299<T> type, class_9168 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
        // A second registration replaces the first here; the game throws on a duplicate type.
        RESTRICTIONS.put(type, new Entry(location, heightmap, predicate));
    }

    /** A registered type spawns only where its location type allows and its predicate agrees; others anywhere. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends class_1297> boolean method_20638(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        Entry entry = RESTRICTIONS.get(type);
        return entry == null || entry.location().isSpawnPositionOk(world, pos, type) && ((class_4306) entry.predicate()).test(type, world, reason, pos, random);
    }
}
