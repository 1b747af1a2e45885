// Stand-in for Minecraft's PlayerInventory (net.minecraft.class_1661): 36 main slots with a selected hotbar slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    /**
     * Counts only the 36 main slots; the game's inventory also holds armor and offhand, 41 in all.
     */
    public int method_5439() { return field_7547.size(); }
    public class_1799 method_5438(int slot) { return field_7547.get(slot); }
    public void method_5447(int slot, class_1799 stack) { field_7547.set(slot, stack == null ? class_1799.field_8037 : stack); }
    public class_1799 method_7391() { return method_5438(field_7545); }

    /** Merges into matching stacks, then fills empty slots; the stack keeps what did not fit. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 held = field_7547.get(i);
            if (held.method_7960() || !class_1799.method_31577(held, stack)) continue;
            int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
            if (moved <= 0) continue;
            held.method_7933(moved);
            stack.method_7934(moved);
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (!field_7547.get(i).method_7960()) continue;
            field_7547.set(i, stack.method_7972());
            stack.method_7939(0);
        }
        return stack.method_7960();
    }
}
