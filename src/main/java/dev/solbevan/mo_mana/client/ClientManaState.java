package dev.solbevan.mo_mana.client;

import dev.solbevan.mo_mana.manipulation.TierThresholds;
import dev.solbevan.mo_mana.network.ManaSyncS2CPayload;

/**
 * Client-side mirror of the player's mana pool, replaced whole by each
 * {@link ManaSyncS2CPayload}. All zero until the first sync arrives.
 */
public final class ClientManaState {

    /**
     * Before the first sync every reading is zero or false, including the values thresholds()
     * builds from.
     */
    private static ManaSyncS2CPayload state = new ManaSyncS2CPayload(0, 0, 0, 0, 0, false);

    private ClientManaState() {}

    public static void update(ManaSyncS2CPayload payload) {
        // Each getter reads whichever payload is current, so two getter calls in a row may see two
        // different payloads.
        state = payload;
    }

    /** Mana now; negative while in debt. */
    public static double current() {
        return state.current();
    }

    public static double max() {
        return state.max();
    }

    public static double maxDebt() {
        return state.maxDebt();
    }

    public static boolean isInfinite() {
        return state.infinite();
    }

    /** Mana castable now, counting the allowed debt; the server caps commitments the same way. */
    public static double maximumCastable() {
        return state.maximumCastableMana();
    }

    /** Tier thresholds for this pool, built as the server builds them from max mana and efficiency. */
    public static TierThresholds thresholds() {
        return TierThresholds.of(state.max(), state.efficiency());
    }
}
