// Stand-in for Minecraft's EntityModelLayers (net.minecraft.class_5602): the player layers the mod builds models from.
package net.minecraft;

public class class_5602 {
    public static final class_5601 field_27577 = layer("player", "main");
    public static final class_5601 field_27579 = layer("player", "inner_armor");
    public static final class_5601 field_27580 = layer("player", "outer_armor");
    public static final class_5601 field_27581 = layer("player_slim", "main");
    public static final class_5601 field_27582 = layer("player_slim", "inner_armor");
    public static final class_5601 field_27583 = layer("player_slim", "outer_armor");

    /**
     * Unlike the game, the layer joins no set of all layers, so duplicates pass.
     */
    private static class_5601 layer(String id, String name) {
        return new class_5601(class_2960.method_60656(id), name);
    }
}
