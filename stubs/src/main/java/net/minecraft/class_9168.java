// Stand-in for Minecraft's SpawnLocation (net.minecraft.class_9168): whether a spot suits a spawning entity type.
package net.minecraft;

public interface class_9168 {
    boolean isSpawnPositionOk(class_4538 world, class_2338 pos, class_1299<?> type);
}
