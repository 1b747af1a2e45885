package dev.solbevan.mo_mana.sound;

import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Layers and scales a spell's sound to its manipulation and tier.
 */
public final class SpellSounds {
    private SpellSounds() {
    }

    /** Loudness by tier. */
    private static float volume(ManipulationTier tier) {
        return switch (tier) {
            case I -> 0.8F;
            case II -> 1.1F;
            case III -> 1.5F;
        };
    }

    /** Pitch by tier: higher tiers sound deeper. */
    private static float pitch(ManipulationTier tier) {
        return switch (tier) {
            case I -> 1.1F;
            case II -> 0.95F;
            case III -> 0.82F;
        };
    }

    /** ±6% random, so back-to-back casts of one spell stop sounding stamped. */
    private static float jitter(class_3218 world) {
        // Gives a multiplier in [0.94, 1.06): nextFloat is in [0, 1), scaled by 0.12 and offset by
        // 0.94.
        return 0.94F + world.field_9229.method_43057() * 0.12F;
    }

    /** The cast layer of a spell. */
    public static void cast(class_3218 world, class_243 at, ManaManipulation manipulation, ManipulationTier tier) {
        // Cast and impact share tier volume and pitch, so a spell's two layers sound matched.
        play(world, at, manipulation.castSound(), class_3419.field_15248, volume(tier), pitch(tier));
    }

    /**
     * The impact layer of a spell. Tier III layers the heavy tail on top.
     */
    public static void impact(class_3218 world, class_243 at, ManaManipulation manipulation, ManipulationTier tier) {
        play(world, at, manipulation.impactSound(), class_3419.field_15248, volume(tier), pitch(tier));
        if (tier == ManipulationTier.III) {
            // The tail uses fixed volume and pitch rather than tier values, and gets its own
            // jitter roll.
            play(world, at, ModSounds.HEAVY_TAIL, class_3419.field_15248, 1.2F, 0.9F);
        }
    }

    /** A one-off cue scaled to a tier. */
    public static void play(class_3218 world, class_243 at, class_3414 sound, ManipulationTier tier, class_3419 category, float volumeScale) {
        // The tier volume is multiplied, so a volumeScale of 0.5 at Tier III gives 0.75.
        play(world, at, sound, category, volume(tier) * volumeScale, pitch(tier));
    }

    public static void play(class_3218 world, class_243 at, class_3414 sound, class_3419 category, float volume, float pitch) {
        // A null player means every nearby player hears it, the caster included; jitter is applied
        // to pitch only.
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, sound, category, volume, pitch * jitter(world));
    }
}
