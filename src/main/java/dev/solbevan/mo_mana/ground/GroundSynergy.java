package dev.solbevan.mo_mana.ground;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

/**
 * A pairing of a manipulation with the ground effect beneath the target. When a pairing matches,
 * the cast is scaled by a configured multiplier and can be cued with particles and a sound.
 *
 * <p>Destabilize on wet ground conducts, Mobilize on frozen ground shatters, and Mobilize on
 * burning ground fans the flames. Pairings are resolved from the manipulation's id path and the
 * ground type.</p>
 */
public enum GroundSynergy {
    /** Destabilize on water. */
    CONDUCTION("destabilize", GroundEffectType::isWater,
            () -> class_2398.field_29644, () -> class_3417.field_14956, 0.7f, 1.6f) {
        @Override
        public double multiplier() {
            return MoManaConfig.get().groundEffects.wetDestabilizeMultiplier;
        }
    },

    /** Mobilize on frozen ground. */
    SHATTER("mobilize", ground -> ground == GroundEffectType.FROZEN,
            () -> class_2398.field_28013, () -> class_3417.field_15081, 0.9f, 0.8f) {
        @Override
        public double multiplier() {
            return MoManaConfig.get().groundEffects.frozenSlamMultiplier;
        }
    },

    /** Mobilize on burning ground. */
    FANNED("mobilize", ground -> ground == GroundEffectType.BURNING,
            () -> class_2398.field_11240, () -> class_3417.field_15013, 1.0f, 0.8f) {
        @Override
        public double multiplier() {
            return MoManaConfig.get().groundEffects.burningFanMultiplier;
        }
    };

    /** The manipulation path this synergy is tied to. */
    private final String manipulationPath;

    /** The ground that feeds it. */
    private final Predicate<GroundEffectType> ground;

    /** The particle and sound played by {@link #cue}. */
    private final Supplier<class_2394> particle;

    private final Supplier<class_3414> sound;
    private final float volume;
    private final float pitch;

    GroundSynergy(String manipulationPath, Predicate<GroundEffectType> ground,
                  Supplier<class_2394> particle, Supplier<class_3414> sound,
                  float volume, float pitch) {
        this.manipulationPath = manipulationPath;
        this.ground = ground;
        this.particle = particle;
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** The configured factor this synergy applies. */
    public abstract double multiplier();

    /**
     * Translation key built from the constant's lower-cased name, e.g. SHATTER gives
     * "synergy.mo_mana.shatter"; renaming a constant changes its key.
     */
    public class_2561 displayName() {
        return class_2561.method_43471("synergy.mo_mana." + name().toLowerCase(Locale.ROOT));
    }

    /** The synergy this manipulation draws from the given ground, if any. */
    @Nullable
    public static GroundSynergy between(@Nullable GroundEffectType ground,
                                        @Nullable ManaManipulation manipulation) {
        // Returns null when ground effects are turned off in the config, so no synergy applies at
        // all.
        if (ground == null || manipulation == null || !MoManaConfig.get().groundEffects.enabled) {
            return null;
        }
        String path = manipulation.id().method_12832();
        // Returns the first match in declaration order; two mobilize constants exist but their
        // ground predicates do not overlap.
        for (GroundSynergy synergy : values()) {
            if (synergy.manipulationPath.equals(path) && synergy.ground.test(ground)) {
                return synergy;
            }
        }
        return null;
    }

    /** The synergy this manipulation draws from the ground under the target, if any. */
    @Nullable
    public static GroundSynergy under(@Nullable class_1297 target,
                                      @Nullable ManaManipulation manipulation) {
        return target == null ? null : between(GroundEffects.under(target), manipulation);
    }

    /** The multiplier drawn from the ground under the target, or 1 when no pairing is made. */
    public static double multiplierUnder(@Nullable class_1297 target,
                                         @Nullable ManaManipulation manipulation) {
        GroundSynergy synergy = under(target, manipulation);
        // A configured multiplier below 1 is raised to 1, so a synergy never weakens a cast.
        return synergy == null ? 1 : Math.max(1, synergy.multiplier());
    }

    /** Plays this synergy's particles and sound at the given point. */
    public void cue(class_3218 world, class_243 at) {
        // Particles spawn 0.4 above the point while the sound plays at the point itself.
        world.method_14199(particle.get(), at.field_1352, at.field_1351 + 0.4, at.field_1350, 18, 0.45, 0.35, 0.45,
                0.06);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, sound.get(), class_3419.field_15248,
                volume, pitch);
    }

    /** Shows the synergy's name on the caster's action bar, at most once per 20 ticks per synergy. */
    public void announce(@Nullable class_3222 caster) {
        if (caster == null || !MoManaConfig.get().groundEffects.announceSynergies) {
            return;
        }
        long now = caster.method_37908().method_8510();
        // One timestamp slot per constant, indexed by ordinal; reordering or adding constants
        // changes the array length and its indexing.
        long[] state = LAST_ANNOUNCED.computeIfAbsent(caster.method_5667(), ignored -> new long[values().length]);
        // Zero means never announced. A stored tick within 20 of now suppresses it, e.g. last at
        // 100, now 115 gives 15, so it stays silent.
        if (state[ordinal()] != 0 && now - state[ordinal()] < ANNOUNCE_INTERVAL_TICKS) {
            return;
        }
        state[ordinal()] = now;
        caster.method_7353(displayName().method_27661().method_27692(class_124.field_1075), true);
    }

    /** The cue, then its announcement. */
    public void announce(class_3218 world, class_243 at, @Nullable class_1309 caster) {
        cue(world, at);
        // Only server players get the action-bar text; other casters still get the cue.
        announce(caster instanceof class_3222 player ? player : null);
    }

    /**
     * Entries persist until forget is called for the player.
     */
    private static final Map<UUID, long[]> LAST_ANNOUNCED = new ConcurrentHashMap<>();
    private static final int ANNOUNCE_INTERVAL_TICKS = 20;

    /** Drops the announcement timestamps kept for this player. */
    public static void forget(UUID player) {
        LAST_ANNOUNCED.remove(player);
    }
}
