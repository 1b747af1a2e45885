// Stand-in for Minecraft's PlayerAdvancementTracker (net.minecraft.class_2985): one player's advancement progress.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private final class_2989 loader;
    private class_3222 field_13391;
    private final Map<class_2960, class_167> progress = new HashMap<>();

    public class_2985(class_2989 loader, class_3222 owner) {
        this.loader = loader;
        this.field_13391 = owner;
    }

    public void method_12875(class_3222 owner) { this.field_13391 = owner; }

    public class_167 method_12882(class_8779 advancement) {
        return progress.computeIfAbsent(advancement.comp_1919(), id -> {
            class_167 p = new class_167();
            p.method_727(advancement.comp_1920().requirements());
            return p;
        });
    }

    /** True when the criterion was newly obtained. */
    public boolean method_12878(class_8779 advancement, String criterionName) {
        // This stub only records progress, while the game also sends updates to the player and
        // grants rewards on completion.
        return method_12882(advancement).method_743(criterionName);
    }

    public boolean method_12883(class_8779 advancement, String criterionName) {
        return method_12882(advancement).method_729(criterionName);
    }
}
