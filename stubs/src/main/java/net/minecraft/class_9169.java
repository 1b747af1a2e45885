// Stand-in for Minecraft's SpawnLocationTypes (net.minecraft.class_9169): the spawn locations the mod names.
package net.minecraft;

public final class class_9169 {
    /** On solid ground, with room at the spot and above it. */
    public static final class_9168 field_48745 = (world, pos, type) -> {
        class_2338 below = pos.method_10074(), above = pos.method_10084();
        // This tests collision shapes only, unlike the game's spawn checks.
        return !world.method_8320(below).method_26220(world, below).method_1110()
                && world.method_8320(pos).method_26220(world, pos).method_1110()
                && world.method_8320(above).method_26220(world, above).method_1110();
    };
}
