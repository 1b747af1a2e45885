// Stand-in for Minecraft's LocalDifficulty (net.minecraft.class_1266): the difficulty at a spot.
package net.minecraft;

public class class_1266 {
    private final float localDifficulty;

    public class_1266(float localDifficulty) { this.localDifficulty = localDifficulty; }
}
