package dev.solbevan.mo_mana.ground;

import dev.solbevan.mo_mana.config.MoManaConfig;

import net.minecraft.class_1309;

/**
 * The slipperiness of frozen ground.
 */
public final class FrozenFooting {

    private FrozenFooting() {
    }

    /**
     * The configured slipperiness when {@code entity} stands on frozen ground, otherwise {@code vanilla}.
     */
    public static float slipperiness(class_1309 entity, float vanilla) {
        // Frozen ground overrides the vanilla value outright, rather than scaling it.
        if (GroundEffects.isOn(entity, GroundEffectType.FROZEN)) {
            return (float) MoManaConfig.get().groundEffects.frozenSlipperiness;
        }
        return vanilla;
    }
}
