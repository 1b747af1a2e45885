/*
 * Passes finished advancements on to mana code. After method_12878 returns true and the progress
 * from method_12882 reports method_740, the tracker's player and the advancement go first to
 * RuneAdvancements and then to RecastUnlock.
 */
package dev.solbevan.mo_mana.mixin;

import dev.solbevan.mo_mana.rune.RecastUnlock;
import dev.solbevan.mo_mana.rune.RuneAdvancements;

import net.minecraft.class_167;
import net.minecraft.class_2985;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2985.class)
public abstract class PlayerAdvancementTrackerMixin {

    @Shadow
    private class_3222 field_13391;

    @Shadow
    public abstract class_167 method_12882(class_8779 advancement);

    /** Completing an advancement passes it on to rune learning and recast unlocks. */
    @Inject(method = "method_12878(Lnet/minecraft/class_8779;Ljava/lang/String;)Z",
            at = @At("RETURN"))
    private void mo_mana$learnFromAdvancement(class_8779 advancement, String criterionName,
            CallbackInfoReturnable<Boolean> cir) {
        // A false return or progress that is not yet done skips both calls, and so does a null
        // field_13391.
        if (cir.getReturnValueZ() && field_13391 != null && method_12882(advancement).method_740()) {
            RuneAdvancements.onCompleted(field_13391, advancement);
            RecastUnlock.onCompleted(field_13391, advancement);
        }
    }
}
