// Stand-in for Minecraft's PlaySoundS2CPacket (net.minecraft.class_2767): the sound a server player is told to play.
package net.minecraft;

/**
 * Carries no position or seed, unlike Minecraft's packet.
 */
public record class_2767(class_3414 sound, class_3419 category, float volume, float pitch) implements class_2596<Object> {
}
