// Stand-in for Minecraft's EntityType (net.minecraft.class_1299): factory, size and spawn group; vanilla types the host uses.
package net.minecraft;

public class class_1299<T extends class_1297> {
    /**
     * No tracking range or interval is set, so players get the builder defaults of 5 and 3, where
     * Minecraft gives players 32 and 2.
     */
    public static final class_1299<class_1657> field_6097 = register("player", class_1300.<class_1657>method_5902(class_1311.field_17715).method_17687(0.6F, 1.8F).method_55687(1.62F));
    /**
     * Range and interval also stay at 5 and 3 here, unlike Minecraft's item type with 6 and 20;
     * the derived eye height of 0.2125 matches.
     */
    public static final class_1299<class_1542> field_6052 = register("item", class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F));
    /** The witch: present for biome spawn lists; the stand-in has no witch entity, so it never spawns. */
    public static final class_1299<class_1588> field_6145 = register("witch", class_1300.<class_1588>method_5902(class_1311.field_6302).method_17687(0.6F, 1.95F));

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final float width, height, eyeHeight;
    private final boolean fireImmune;
    private final int maxTrackingRange, trackingTickInterval;

    private class_1299(class_4049<T> factory, class_1311 group, float width, float height, float eyeHeight, boolean fireImmune, int range, int interval) {
        this.factory = factory; this.spawnGroup = group; this.width = width; this.height = height; this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune; this.maxTrackingRange = range; this.trackingTickInterval = interval;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), builder.method_5905(id));
    }

    public interface class_4049<T extends class_1297> { T create(class_1299<T> type, class_1937 world); }

    /** A new entity of this type in the world, or null for types the stand-in cannot make. */
    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }

    public class_1311 method_5891() { return spawnGroup; }
    public float method_17685() { return width; }
    public float method_17686() { return height; }
    public float method_55686() { return eyeHeight; }
    public boolean method_19946() { return fireImmune; }

    public String method_5882() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return "entity." + (id == null ? "minecraft.unknown" : id.method_12836() + "." + id.method_12832());
    }

    public class_2561 method_5897() { return class_2561.method_43471(method_5882()); }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id != null && host.Tags.isIn(tag, id);
    }

    @Override public String toString() { return method_5882(); }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 group;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1.0F;
        private boolean fireImmune;
        private int range = 5, interval = 3;

        private class_1300(class_4049<T> factory, class_1311 group) { this.factory = factory; this.group = group; }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) { return new class_1300<>(factory, group); }
        public static <T extends class_1297> class_1300<T> method_5902(class_1311 group) { return new class_1300<>(null, group); }

        public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
        public class_1300<T> method_55687(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }
        public class_1300<T> method_27299(int range) { this.range = range; return this; }
        public class_1300<T> method_27300(int interval) { this.interval = interval; return this; }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, group, width, height, eyeHeight < 0 ? height * 0.85F : eyeHeight, fireImmune, range, interval);
        }
    }
}
