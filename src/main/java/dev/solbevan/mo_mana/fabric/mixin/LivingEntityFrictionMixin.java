/*
 * Mixin into class_1309 that redirects each call to the block float method inside method_6091. The
 * redirect returns FrozenFooting.slipperiness, which gets the entity and the block's own value, so
 * other callers of that block method are untouched.
 */
package dev.solbevan.mo_mana.fabric.mixin;

import dev.solbevan.mo_mana.ground.FrozenFooting;

import net.minecraft.class_1309;
import net.minecraft.class_2248;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1309.class)
public abstract class LivingEntityFrictionMixin {
    @Redirect(method = "method_6091(Lnet/minecraft/class_243;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2248;method_9499()F"))
    private float mo_mana$slipperyGround(class_2248 block) {
        return FrozenFooting.slipperiness((class_1309) (Object) this, block.method_9499());
    }
}
