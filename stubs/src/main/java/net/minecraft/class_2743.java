// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket (net.minecraft.class_2743): only what the mod calls.
package net.minecraft;

public class class_2743 implements class_2596<Object> {
	private final int id;
	private final int velocityX, velocityY, velocityZ;

	public class_2743(class_1297 entity) { this(entity.method_5628(), entity.method_18798()); }

	/** Velocity is clamped to 3.9 blocks/tick and sent in 1/8000ths, as on the wire. */
	public class_2743(int id, class_243 velocity) {
		this.id = id;
		velocityX = (int) (class_3532.method_15350(velocity.field_1352, -3.9, 3.9) * 8000.0);
		velocityY = (int) (class_3532.method_15350(velocity.field_1351, -3.9, 3.9) * 8000.0);
		velocityZ = (int) (class_3532.method_15350(velocity.field_1350, -3.9, 3.9) * 8000.0);
	}
}
