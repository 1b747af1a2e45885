// Stand-in for Minecraft's EntityRendererFactory (net.minecraft.class_5617) and its Context: only what the mod's renderers call.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    final class class_5618 {
        private final class_1092 modelManager = new class_1092();
        /**
         * An unknown layer gets an empty part, though the game throws.
         */
        private final Map<class_5601, class_630> parts = new HashMap<>();

        /** getPart: the root part of a model layer. */
        public class_630 method_32167(class_5601 layer) { return parts.computeIfAbsent(layer, l -> new class_630()); }

        public class_1092 method_48481() { return modelManager; }
    }
}
