package dev.solbevan.mo_mana.client;

import dev.solbevan.mo_mana.client.hud.CastingOverlay;

import net.minecraft.class_310;

/**
 * Routes the CAST key and right-click into releasing the {@linkplain ClientPreparedSpell prepared
 * spell} or confirming a pending summon-order focus ({@link ClientOrderManager}).
 *
 * <p>One physical right-click yields at most one cast; while it is held after casting, vanilla
 * item use stays suppressed.
 */
public final class CastInput {

    /**
     * Previous tick's right-click state, used to fire only on the press edge.
     */
    private static boolean useWasDown;
    /** The current right-click already cast — vanilla item use stays blocked until release. */
    private static boolean useSpentOnCast;

    private CastInput() {}

    /** Clears edge-detection state — call on disconnect so no stale "held" state leaks into a new session. */
    public static void reset() {
        useWasDown = false;
        useSpentOnCast = false;
    }

    /**
     * Whether right-click is redirected into casting right now: only while the CAST key has no
     * binding, a spell is prepared, and no drawing-HUD gesture is active.
     */
    public static boolean rightClickCasts() {
        class_310 client = class_310.method_1551();
        // method_1415 is true when CAST is unbound; right-click stands in only then.
        return MoManaKeybinds.CAST.method_1415()
                && ClientPreparedSpell.isPresent()
                && client.field_1724 != null
                && !CastingOverlay.hasActiveGesture();
    }

    /** Whether right-click confirms a pending summon-order focus target ({@link ClientOrderManager}). */
    private static boolean selectingFocus() {
        return ClientOrderManager.stage() == ClientOrderManager.Stage.SELECTING_FOCUS;
    }

    /**
     * Whether right-click stands in for the CAST key — casting, or (with the CAST key unbound)
     * confirming a pending order focus.
     */
    private static boolean rightClickTakenOver() {
        return rightClickCasts()
                || (MoManaKeybinds.CAST.method_1415() && selectingFocus());
    }

    /**
     * Whether the current right-click must not start vanilla item use: it already cast, right-click
     * is taken over, or a drawing-HUD gesture is active.
     */
    public static boolean suppressUse() {
        // useSpentOnCast keeps suppression on for the whole hold even after the spell is gone.
        return useSpentOnCast || rightClickTakenOver() || CastingOverlay.hasActiveGesture();
    }

    /** Per tick: handles queued CAST presses, then a fresh right-click press. */
    public static void tick(class_310 client) {
        // With no player, all edge state is dropped so a held button does not carry into the next
        // world.
        if (client.field_1724 == null) {
            reset();
            return;
        }
        // Drains every queued press this tick; each one not swallowed triggers once.
        while (MoManaKeybinds.CAST.method_1436()) {
            // An open gesture swallows CAST presses unless a summon-order focus is pending.
            if (CastingOverlay.hasActiveGesture()
                    && ClientOrderManager.stage() != ClientOrderManager.Stage.SELECTING_FOCUS) {
                continue;
            }
            trigger();
        }
        boolean useDown = client.field_1690.field_1904.method_1434();
        // Fires only on the transition to pressed, so holding right-click casts once.
        if (useDown && !useWasDown && rightClickTakenOver()) {
            trigger();
            useSpentOnCast = true;
        }
        // Cleared only on release, ending suppression of vanilla use.
        if (!useDown) useSpentOnCast = false;
        // Updated last so the next tick compares against this tick's state.
        useWasDown = useDown;
    }

    /** Confirms a pending order focus, or otherwise releases the prepared spell. */
    private static void trigger() {
        if (ClientOrderManager.stage() == ClientOrderManager.Stage.SELECTING_FOCUS) {
            ClientOrderManager.selectFocus();
            return;
        }
        ClientCastingManager.releaseSpell();
    }
}
