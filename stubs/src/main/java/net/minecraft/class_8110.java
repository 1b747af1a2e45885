// Stand-in for Minecraft's DamageType (net.minecraft.class_8110): message id, read by host.DataRegistries from data/*/damage_type/*.json.
package net.minecraft;

/**
 * This holds only the message id; the game's damage type also carries scaling, exhaustion and
 * effects.
 */
public record class_8110(String comp_1242) {}
