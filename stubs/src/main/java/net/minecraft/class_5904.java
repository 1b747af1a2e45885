// Stand-in for Minecraft's TitleS2CPacket (net.minecraft.class_5904): only what the mod calls.
package net.minecraft;

public record class_5904(class_2561 text) implements class_2596<Object> {
}
