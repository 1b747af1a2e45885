package dev.solbevan.mo_mana.client.mixin;

import dev.solbevan.mo_mana.client.hud.CastingOverlay;

import net.minecraft.class_309;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Consumes the escape used to cancel a spell before the game opens its pause screen. */
@Mixin(class_309.class)
public abstract class KeyboardMixin {
	@Inject(method = "method_1466(JIIII)V", at = @At("HEAD"), cancellable = true)
	private void mo_mana$escapeCancelsComposition(long window, int key, int scancode, int action,
			int modifiers, CallbackInfo ci) {
		// Only escape in the game's own window, with no screen open and a
		// gesture in progress, is taken; any other key or state falls through to the normal
		// handler.
		if (key != GLFW.GLFW_KEY_ESCAPE || !CastingOverlay.hasActiveGesture()
				|| class_310.method_1551().field_1755 != null
				|| window != class_310.method_1551().method_22683().method_4490()) return;

		// The release and repeat of that escape are consumed too, so no later event of the same
		// keystroke reaches the pause screen.
		if (action == GLFW.GLFW_PRESS) CastingOverlay.cancel();
		ci.cancel();
	}
}
