// Stand-in for Minecraft's RaycastContext (net.minecraft.class_3959): a segment and which block shapes stop it.
package net.minecraft;

public class class_3959 {
    private final class_243 start, end;
    private final class_3960 shapeType;
    private final class_242 fluidHandling;
    private final class_1297 entity;

    public enum class_3960 { field_17558 }
    /** Fluids: the stand-in world has none, so every mode sees through. */
    public enum class_242 { field_1348 }

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start; this.end = end; this.shapeType = shapeType; this.fluidHandling = fluidHandling; this.entity = entity;
    }

    public class_243 method_17750() { return start; }
    public class_243 method_17747() { return end; }

    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        // Ignores entity; the game derives shape context from it.
        return shapeType == class_3960.field_17558 ? state.method_26220(world, pos) : state.method_26218(world, pos);
    }
}
