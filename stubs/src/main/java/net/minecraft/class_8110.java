// Stand-in for Minecraft's DamageType (net.minecraft.class_8110): message id and exhaustion, read by host.DataRegistries from data/*/damage_type/*.json.
package net.minecraft;

public record class_8110(String comp_1242, float comp_1244) {
	public class_8110(String msgId) { this(msgId, 0.0f); }
}
