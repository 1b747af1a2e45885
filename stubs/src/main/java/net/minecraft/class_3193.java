// Stand-in for Minecraft's ChunkHolder (net.minecraft.class_3193): only its players-watching provider interface.
package net.minecraft;

import java.util.List;

public class class_3193 {
    public interface class_3897 {
        List<class_3222> method_17210(class_1923 chunkPos, boolean onlyOnWatchDistanceEdge);
    }
}
