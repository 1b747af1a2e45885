// Stand-in for Minecraft's AdvancementProgress (net.minecraft.class_167): obtained criteria; done when every requirement group has one.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_167 {
    private List<List<String>> requirements = List.of();
    /**
     * A flag only; the game also records when each criterion was obtained.
     */
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public void method_727(List<List<String>> requirements) {
        this.requirements = requirements;
        for (List<String> group : requirements) for (String c : group) criteria.putIfAbsent(c, false);
    }

    public boolean method_740() {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) if (group.stream().noneMatch(c -> criteria.getOrDefault(c, false))) return false;
        return true;
    }

    public boolean method_743(String name) {
        if (!criteria.containsKey(name) || criteria.get(name)) return false;
        criteria.put(name, true);
        return true;
    }

    public boolean method_729(String name) {
        if (!criteria.getOrDefault(name, false)) return false;
        criteria.put(name, false);
        return true;
    }

    public Iterable<String> method_731() { return names(false); }
    public Iterable<String> method_734() { return names(true); }

    private List<String> names(boolean obtained) {
        List<String> out = new ArrayList<>();
        criteria.forEach((name, got) -> { if (got == obtained) out.add(name); });
        return out;
    }
}
