// Stand-in for Architectury API's RenderTypeRegistry: remembers the render layer chosen for each block.
package dev.architectury.registry.client.rendering;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1921;
import net.minecraft.class_2248;

public final class RenderTypeRegistry {
    public static final Map<class_2248, class_1921> BLOCK_LAYERS = new HashMap<>();

    public static void register(class_1921 type, class_2248... blocks) {
        for (class_2248 block : blocks) BLOCK_LAYERS.put(block, type);
    }
}
