// Stand-in for Minecraft's ServerChunkManager (net.minecraft.class_3215): holds the chunk loading manager.
package net.minecraft;

public class class_3215 {
    public final class_3898 field_17254;

    public class_3215(class_3218 world) { this.field_17254 = new class_3898(world); }
}
