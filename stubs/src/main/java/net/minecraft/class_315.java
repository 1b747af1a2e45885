// Stand-in for Minecraft's GameOptions (net.minecraft.class_315): the HUD toggle, perspective and the key bindings that receive input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_315 {
    /** hudHidden. */
    public boolean field_1842;
    /** useKey: right mouse button. */
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.MOUSE, 1, "key.categories.gameplay");
    /** sneakKey: left shift. */
    public final class_304 field_1832 = new class_304("key.sneak", class_3675.class_307.field_1668, 340, "key.categories.movement");
    public final class_304 togglePerspectiveKey = new class_304("key.togglePerspective", class_3675.class_307.field_1668, 294, "key.categories.misc");
    /** allKeys: the game's bindings, then those mods register. */
    public final List<class_304> allKeys = new ArrayList<>(List.of(field_1904, field_1832, togglePerspectiveKey));
    private class_5498 perspective = class_5498.FIRST_PERSON;

    /** getPerspective. */
    public class_5498 method_31044() { return perspective; }

    public void setPerspective(class_5498 perspective) { this.perspective = perspective; }
}
