// Stand-in for Minecraft's ParticleEffect (net.minecraft.class_2394): particles are recorded or dropped, never drawn.
package net.minecraft;

public interface class_2394 {
}
