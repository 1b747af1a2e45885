// Stand-in for Minecraft's DataTracker (net.minecraft.class_2945): an entity's synced values, copied to the client twin by host.Host.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
    /** Ids are unique over all entity classes, so an entity class and its subclasses never share one. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final class_1297 entity;
    private final Map<class_2940<?>, Object> values;

    private class_2945(class_1297 entity, Map<class_2940<?>, Object> values) { this.entity = entity; this.values = values; }

    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        // Ignores entityClass; Minecraft numbers ids per class after its superclass's and throws
        // past 254.
        return handler.method_12717(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!values.containsKey(data)) throw new IllegalArgumentException("Data " + data + " not defined for " + entity.getClass().getName());
        return (T) values.get(data);
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        if (!values.containsKey(data)) throw new IllegalArgumentException("Data " + data + " not defined for " + entity.getClass().getName());
        if (!java.util.Objects.equals(values.put(data, value), value)) entity.method_5674(data);
    }

    /** Host plumbing: the client twin takes the server entity's values, as the tracker packets carry them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(class_2945 other) {
        for (Map.Entry<class_2940<?>, Object> e : other.values.entrySet()) {
            if (values.containsKey(e.getKey())) method_12778((class_2940) e.getKey(), ((class_2941) e.getKey().method_12712()).method_12714(e.getValue()));
        }
    }

    public static class class_9222 {
        private final class_1297 entity;
        private final Map<class_2940<?>, Object> values = new LinkedHashMap<>();

        public class_9222(class_1297 entity) { this.entity = entity; }

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            if (values.containsKey(data)) throw new IllegalArgumentException("Duplicate id value for " + data);
            values.put(data, value);
            return this;
        }

        public class_2945 method_56911() { return new class_2945(entity, values); }
    }
}
