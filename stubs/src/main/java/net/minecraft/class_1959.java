// Stand-in for Minecraft's Biome (net.minecraft.class_1959): a biome is its spawn settings here.
package net.minecraft;

public class class_1959 {
    private final class_5483 spawnSettings;

    public class_1959(class_5483 spawnSettings) { this.spawnSettings = spawnSettings; }

    public class_5483 method_30966() { return spawnSettings; }
}
