// Stand-in for Minecraft's ServerChunkLoadingManager (net.minecraft.class_3898): which players watch a chunk (view distance 10).
package net.minecraft;

import java.util.List;

public class class_3898 implements class_3193.class_3897 {
    /**
     * View distance is fixed at 10 chunks, unlike the game, which uses the server's configured
     * setting.
     */
    private static final int VIEW_DISTANCE = 10;
    private final class_3218 world;

    public class_3898(class_3218 world) { this.world = world; }

    @Override
    public List<class_3222> method_17210(class_1923 chunkPos, boolean onlyOnWatchDistanceEdge) {
        return world.method_18766(p -> {
            class_1923 at = p.method_31476();
            int d = Math.max(Math.abs(at.field_9181 - chunkPos.field_9181), Math.abs(at.field_9180 - chunkPos.field_9180));
            return onlyOnWatchDistanceEdge ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE;
        });
    }
}
