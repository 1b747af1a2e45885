package dev.solbevan.mo_mana.client;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.network.BindRuneC2SPayload;
import dev.solbevan.mo_mana.rune.RuneDefinition;

import net.minecraft.class_310;

/**
 * Client-side state for binding a rune: while the binding drawing is active, {@link #select}
 * sends the chosen rune to the server as {@link BindRuneC2SPayload} and ends the drawing.
 */
public final class ClientBindingManager {

    /**
     * Set only by begin and cleared by cancel or a successful select.
     */
    private static boolean drawing;

    private ClientBindingManager() {}

    /** Whether the binding drawing is currently active. */
    public static boolean isBinding() {
        return drawing;
    }

    /** Unlocks once the player knows every rune. */
    public static boolean unlocked() {
        return ClientRuneKnowledge.knowsEveryRune();
    }

    /** Activates the drawing phase. */
    public static void begin() {
        drawing = true;
    }

    /** Deactivates the drawing phase. */
    public static void cancel() {
        drawing = false;
    }

    /** Sends the chosen {@code rune} to the server, then ends the drawing. */
    public static void select(RuneDefinition rune) {
        // Ignored outside the drawing phase or without a player; the drawing stays active in that
        // case.
        if (!drawing || class_310.method_1551().field_1724 == null) return;
        // Only the rune id is sent; the server decides whether binding is allowed.
        NetworkManager.sendToServer(new BindRuneC2SPayload(rune.id()));
        cancel();
    }
}
