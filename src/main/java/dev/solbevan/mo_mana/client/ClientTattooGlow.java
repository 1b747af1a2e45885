package dev.solbevan.mo_mana.client;

import dev.solbevan.mo_mana.network.TattooGlowS2CPayload;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side set of entity ids currently marked by a tattoo, updated from
 * {@link TattooGlowS2CPayload}.
 */
public final class ClientTattooGlow {

    /**
     * A concurrent set allows packet handling and rendering to touch it from different threads.
     */
    private static final Set<Integer> MARKED = ConcurrentHashMap.newKeySet();

    private ClientTattooGlow() {}

    public static void accept(TattooGlowS2CPayload payload) {
        if (payload.marked()) {
            // The payload's player id is used as an entity id; isMarked is checked against any
            // entity id.
            MARKED.add(payload.playerId());
        } else {
            MARKED.remove(payload.playerId());
        }
    }

    public static boolean isMarked(int entityId) {
        return MARKED.contains(entityId);
    }

    /** Forgets every mark. */
    public static void clear() {
        MARKED.clear();
    }
}
