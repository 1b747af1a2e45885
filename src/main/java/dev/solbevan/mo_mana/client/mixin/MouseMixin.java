/*
 * Hooks three mouse-handler methods at their head, each deferring to CastingOverlay's capture
 * flags. The first hands the two shadowed doubles to the pen and zeroes them, the second skips
 * method_1606 entirely, and the third swallows button events the overlay claims. DrawingCursor is
 * refreshed on every call of the first hook, whether or not a cast is in progress.
 */
package dev.solbevan.mo_mana.client.mixin;

import dev.solbevan.mo_mana.client.DrawingCursor;
import dev.solbevan.mo_mana.client.hud.CastingOverlay;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** While casting, mouse motion and buttons drive the drawing pen instead of the camera and attacks. */
@Mixin(class_312.class)
public abstract class MouseMixin {
	@Shadow @Final private class_310 field_1779;
	@Shadow private double field_1789;
	@Shadow private double field_1787;

	@Inject(method = "method_55793()V", at = @At("HEAD"))
	private void mo_mana$drawWithUnlockedMouse(CallbackInfo ci) {
		DrawingCursor.update(field_1779);
		if (field_1779.field_1724 != null && field_1779.method_1569() && CastingOverlay.capturesMouseMotion()) {
			CastingOverlay.movePen(field_1789, field_1787);
			// Zeroing consumes the accumulated values, so the next call only passes on motion
			// gathered since this one.
			field_1789 = field_1787 = 0;
		}
	}

	@Inject(method = "method_1606(D)V", at = @At("HEAD"), cancellable = true)
	private void mo_mana$drawInsteadOfLooking(double timeDelta, CallbackInfo ci) {
		if (!CastingOverlay.capturesMouseMotion()) return;
		ci.cancel();
	}

	@Inject(method = "method_1601(JIII)V", at = @At("HEAD"), cancellable = true)
	private void mo_mana$penInsteadOfAttack(long window, int button, int action, int modifiers,
			CallbackInfo ci) {
		// Events from another window, events while buttons are not captured, and GLFW repeats all
		// pass through untouched.
		if (window != field_1779.method_22683().method_4490() || !CastingOverlay.capturesMouseButtons() ||
				action == GLFW.GLFW_REPEAT) return;
		// While motion is captured, the right button is swallowed on both press and release
		// without reaching the overlay.
		if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && CastingOverlay.capturesMouseMotion()) {
			ci.cancel();
			return;
		}
		if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
		// The overlay decides whether a left press or release is consumed; every other button has
		// already returned above.
		if (CastingOverlay.handleLeftButton(action == GLFW.GLFW_PRESS)) ci.cancel();
	}
}
