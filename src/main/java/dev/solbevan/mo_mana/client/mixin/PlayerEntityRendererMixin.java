/*
 * Adds a TattooFeatureRenderer layer to each player renderer once its constructor returns, with
 * the layer shown only for players whose method_5628 value ClientTattooGlow reports as marked.
 */
package dev.solbevan.mo_mana.client.mixin;

import dev.solbevan.mo_mana.client.ClientTattooGlow;
import dev.solbevan.mo_mana.client.render.TattooFeatureRenderer;

import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin extends class_922<class_742, class_591<class_742>> {
	/**
	 * Never runs: Mixin merges these members into class_1007, so this constructor exists only to
	 * satisfy the superclass at compile time.
	 */
	private PlayerEntityRendererMixin() {
		super(null, null, 0);
	}

	@Inject(method = "<init>(Lnet/minecraft/class_5617$class_5618;Z)V", at = @At("RETURN"))
	private void mo_mana$addTattooGlow(class_5617.class_5618 context, boolean slim,
			CallbackInfo ci) {
		method_4046(new TattooFeatureRenderer<>(
			this, player -> ClientTattooGlow.isMarked(player.method_5628()), false
		));
	}

	/**
	 * Forwards to the superclass's method_55832 after a cast, so any entity passed here must be a
	 * class_1309 or a ClassCastException follows.
	 */
	@Override
	protected float method_55831(class_1297 entity) {
		return super.method_55832((class_1309) entity);
	}
}
