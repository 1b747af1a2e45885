// Stand-in for Minecraft's AbstractBlock (net.minecraft.class_4970): only what the mod and stand-ins call.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
	final boolean collidable, opaque, dropsNothing, replaceable, air;
	final class_2498 soundGroup;
	final float slipperiness, hardness, resistance;
	final ToIntFunction<class_2680> luminance;

	protected class_4970(class_2251 settings) {
		this.collidable = settings.collidable;
		this.soundGroup = settings.soundGroup;
		this.slipperiness = settings.slipperiness;
		this.hardness = settings.hardness;
		this.resistance = settings.resistance;
		this.luminance = settings.luminance;
		this.opaque = settings.opaque;
		this.dropsNothing = settings.dropsNothing;
		this.replaceable = settings.replaceable;
		this.air = settings.air;
	}

	protected abstract MapCodec<? extends class_2248> method_53969();

	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1077();
	}

	protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return collidable ? state.method_26218(world, pos) : class_259.method_1073();
	}

	protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {}

	public float method_9520() { return resistance; }

	public static class class_2251 {
		boolean collidable = true, opaque = true, dropsNothing, replaceable, air;
		class_2498 soundGroup = class_2498.field_11544;
		float slipperiness = 0.6f, hardness, resistance;
		ToIntFunction<class_2680> luminance = state -> 0;

		private class_2251() {}

		public static class_2251 method_9637() { return new class_2251(); }

		public class_2251 method_9629(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = Math.max(0, resistance);
			return this;
		}

		public class_2251 method_9632(float strength) { return method_9629(strength, strength); }

		public class_2251 method_9626(class_2498 soundGroup) { this.soundGroup = soundGroup; return this; }

		public class_2251 method_22488() { this.opaque = false; return this; }

		public class_2251 method_42327() { this.dropsNothing = true; return this; }

		public class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }

		public class_2251 method_9634() { this.collidable = false; this.opaque = false; return this; }

		public class_2251 method_51371() { this.replaceable = true; return this; }

		public class_2251 method_26250() { this.air = true; return this; }
	}

	public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }

		protected abstract class_2680 method_26233();

		public class_2248 method_26204() { return field_24739; }

		public boolean method_27852(class_2248 block) { return field_24739 == block; }

		public boolean method_26164(class_6862<class_2248> tag) { return field_24739.method_40142().method_40220(tag); }

		public boolean method_26215() { return field_24739.air; }

		public boolean method_45474() { return field_24739.replaceable; }

		public boolean method_26225() { return field_24739.opaque; }

		public class_265 method_26218(class_1922 world, class_2338 pos) {
			return field_24739.method_9530(method_26233(), world, pos, class_3726.method_16194());
		}

		public class_265 method_26220(class_1922 world, class_2338 pos) {
			return field_24739.method_9549(method_26233(), world, pos, class_3726.method_16194());
		}

		public void method_26178(class_1937 world, class_2338 pos, class_1297 entity) {
			field_24739.method_9548(method_26233(), world, pos, entity);
		}
	}
}
