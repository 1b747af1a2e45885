package dev.solbevan.mo_mana.client;

import dev.solbevan.mo_mana.casting.CastStage;
import dev.solbevan.mo_mana.casting.CastingPose;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.network.CastingPoseS2CPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side casting poses by caster entity id, updated from {@link CastingPoseS2CPayload}.
 * Only visible poses are kept: the server clears a pose by sending an invisible one.
 */
public final class ClientCastingPoses {

    /**
     * A concurrent map allows packet handling and rendering to touch it from different threads.
     */
    private static final Map<Integer, CastingPose> POSES = new ConcurrentHashMap<>();

    private ClientCastingPoses() {}

    public static void accept(CastingPoseS2CPayload payload) {
        // values() returns a fresh array on each call, so both arrays are taken once per payload.
        CastStage[] stages = CastStage.values();
        ManipulationTier[] tiers = ManipulationTier.values();
        // Clamp so a bad ordinal cannot index out of range.
        CastingPose pose = new CastingPose(stages[Math.max(0, Math.min(payload.stage(), stages.length - 1))],
                payload.holding(), payload.rune(), tiers[Math.max(0, Math.min(payload.tier(), tiers.length - 1))],
                payload.seed());
        if (pose.visible()) {
            POSES.put(payload.playerId(), pose);
        } else {
            // Stored, a hidden pose would still be drawn as a circle in front of the caster.
            POSES.remove(payload.playerId());
        }
    }

    /** Every visible pose, keyed by the caster's entity id. */
    public static Map<Integer, CastingPose> all() {
        // This is the live map, not a copy: later payloads show up in it, and writes by a caller
        // change what is drawn.
        return POSES;
    }

    /** Forgets every pose. */
    public static void clear() {
        POSES.clear();
    }
}
