package dev.solbevan.mo_mana.ground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * All ground effects currently standing in one world: {@link GroundEffectSpawner} registers fields here, {@link #tick}
 * expires them, and entity hooks query them by position.
 */
public final class GroundEffects {

    /** Weak-keyed by world. Access is synchronised per list. */
    private static final Map<class_1937, List<GroundField>> FIELDS = Collections.synchronizedMap(new WeakHashMap<>());

    private GroundEffects() {
    }

    /**
     * Creates and registers an empty list on first use. Callers must lock it before iterating.
     */
    public static List<GroundField> fields(class_1937 world) {
        return FIELDS.computeIfAbsent(world, w -> new ArrayList<>());
    }

    public static void add(class_1937 world, GroundField field) {
        List<GroundField> list = fields(world);
        synchronized (list) {
            list.add(field);
        }
    }

    public static void tick(class_1937 world) {
        List<GroundField> list = FIELDS.get(world);
        if (list == null || list.isEmpty()) return;
        long now = world.method_8510();
        synchronized (list) {
            list.removeIf(field -> field.isExpired(now));
        }
    }

    public static void clear(class_1937 world) {
        List<GroundField> list = FIELDS.get(world);
        if (list != null) {
            synchronized (list) {
                list.clear();
            }
        }
    }

    /** The reaction standing under {@code pos}, if any. Later-registered fields win ties. */
    @Nullable
    public static GroundEffectType typeAt(class_1937 world, class_243 pos) {
        List<GroundField> list = FIELDS.get(world);
        if (list == null || list.isEmpty()) return null;
        long now = world.method_8510();
        GroundEffectType found = null;
        synchronized (list) {
            for (GroundField field : list) {
                if (field.affects(now, pos)) found = field.type();
            }
        }
        return found;
    }

    /**
     * The reaction under {@code entity}'s position, if any.
     */
    @Nullable
    public static GroundEffectType under(class_1297 entity) {
        if (entity == null || entity.method_37908() == null) return null;
        return typeAt(entity.method_37908(), entity.method_19538());
    }

    /** Whether {@code entity} stands on exactly this reaction. */
    public static boolean isOn(class_1297 entity, GroundEffectType type) {
        // Null-safe: an entity with no world, or no reaction under it, never matches a non-null
        // type.
        return under(entity) == type;
    }

    /** The cloud hanging at {@code pos}, if any. */
    @Nullable
    public static CloudType cloudAt(class_1937 world, class_243 pos) {
        // Unlike typeAt, this returns the first cloud that matches.
        List<GroundField> list = FIELDS.get(world);
        if (list == null || list.isEmpty()) return null;
        long now = world.method_8510();
        synchronized (list) {
            for (GroundField field : list) {
                if (field.insideCloud(now, pos)) return field.cloud();
            }
        }
        return null;
    }
}
