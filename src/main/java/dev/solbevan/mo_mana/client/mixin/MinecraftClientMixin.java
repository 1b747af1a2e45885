package dev.solbevan.mo_mana.client.mixin;

import dev.solbevan.mo_mana.client.CastInput;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Prevents a right click that casts from also using the aimed block. */
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
	@Inject(method = "method_1583()V", at = @At("HEAD"), cancellable = true)
	private void mo_mana$castInsteadOfUsing(CallbackInfo ci) {
		// Cancelling at the head skips the whole use action for this call, including item use as
		// well as block use.
		if (CastInput.suppressUse()) ci.cancel();
	}
}
