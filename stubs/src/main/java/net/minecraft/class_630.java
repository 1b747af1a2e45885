// Stand-in for Minecraft's ModelPart (net.minecraft.class_630): a named part with its visibility and child parts, no cuboids.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_630 {
    public boolean field_3665 = true;
    /**
     * The game throws on unknown names.
     */
    private final Map<String, class_630> children = new HashMap<>();

    /** There are no model definitions here, so a child part is made the first time it is asked for. */
    public class_630 getChild(String name) { return children.computeIfAbsent(name, n -> new class_630()); }
}
