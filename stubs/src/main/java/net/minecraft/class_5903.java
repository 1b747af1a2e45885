// Stand-in for Minecraft's SubtitleS2CPacket (net.minecraft.class_5903): only what the mod calls.
package net.minecraft;

public record class_5903(class_2561 text) implements class_2596<Object> {
}
