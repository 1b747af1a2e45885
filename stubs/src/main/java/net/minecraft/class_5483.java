// Stand-in for Minecraft's SpawnSettings (net.minecraft.class_5483): weighted spawn entries per spawn group.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_5483 {
    private final Map<class_1311, List<class_1964>> spawners = new EnumMap<>(class_1311.class);

    public class_6012<class_1964> method_31004(class_1311 group) { return new class_6012<>(spawners.getOrDefault(group, List.of())); }

    /** Host plumbing: adds an entry (vanilla biome data, BiomeModifications). */
    public void addSpawn(class_1311 group, class_1964 entry) { spawners.computeIfAbsent(group, g -> new ArrayList<>()).add(entry); }

    public static class class_1964 {
        public final class_1299<?> field_9389;
        public final int weight, field_9388, field_9387;

        public class_1964(class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
            this.field_9389 = type; this.weight = weight; this.field_9388 = minGroupSize; this.field_9387 = maxGroupSize;
        }
    }
}
