// Stand-in for Minecraft's DefaultSkinHelper (net.minecraft.class_1068): the default skin chosen from a UUID.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    /** getSkinTextures: one of the nine default skins in slim or wide, by the UUID's hash. */
    public static class_8685 method_4648(UUID uuid) {
        int index = Math.floorMod(uuid.hashCode(), NAMES.length * 2);
        boolean slim = index < NAMES.length;
        String name = NAMES[index % NAMES.length];
        return new class_8685(class_2960.method_60656("textures/entity/player/" + (slim ? "slim/" : "wide/") + name + ".png"),
                slim ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123);
    }
}
