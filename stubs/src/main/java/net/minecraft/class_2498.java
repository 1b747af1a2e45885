// Stand-in for Minecraft's BlockSoundGroup (net.minecraft.class_2498): volume and pitch only, as no sound is played.
package net.minecraft;

public class class_2498 {
	public static final class_2498 field_11544 = new class_2498(1.0f, 1.0f);
	public static final class_2498 field_27197 = new class_2498(1.0f, 1.0f);
	public static final class_2498 field_28061 = new class_2498(1.0f, 1.0f);

	public final float field_11540;
	public final float field_11539;

	public class_2498(float volume, float pitch) {
		this.field_11540 = volume;
		this.field_11539 = pitch;
	}
}
