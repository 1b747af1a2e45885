// Stand-in for Minecraft's GoalSelector (net.minecraft.class_1355): starts, stops and ticks goals by priority and controls.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<class_1352.class_4134, Entry> controls = new EnumMap<>(class_1352.class_4134.class);

    /**
     * This stub adds a second entry for a goal that is already present, while the game keeps goals
     * in a set that ignores the repeat.
     */
    public void method_6277(int priority, class_1352 goal) { goals.add(new Entry(priority, goal)); }

    public void method_6275() {
        for (Entry e : List.copyOf(goals)) if (e.running && !e.goal.method_6266()) stop(e);
        controls.values().removeIf(e -> !e.running);
        for (Entry e : List.copyOf(goals)) {
            if (e.running || !canTake(e) || !e.goal.method_6264()) continue;
            for (class_1352.class_4134 c : e.goal.method_6271()) {
                Entry holder = controls.get(c);
                if (holder != null && holder != e && holder.running) stop(holder);
                controls.put(c, e);
            }
            e.running = true;
            e.goal.method_6269();
        }
        method_35115(true);
    }

    public void method_35115(boolean tickAll) {
        for (Entry e : List.copyOf(goals)) if (e.running && (tickAll || e.goal.method_38846())) e.goal.method_6268();
    }

    private boolean canTake(Entry e) {
        for (class_1352.class_4134 c : e.goal.method_6271()) {
            Entry holder = controls.get(c);
            if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.method_6267())) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.method_6270();
    }
}
