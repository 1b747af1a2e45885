package dev.solbevan.mo_mana.client;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.entity.ConjuredEntity;
import dev.solbevan.mo_mana.entity.SummonCommand;
import dev.solbevan.mo_mana.network.OrderSummonC2SPayload;

import net.minecraft.class_1297;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3966;

import org.jetbrains.annotations.Nullable;

/**
 * Client half of ordering summons: {@code DRAWING} (choosing a command) →
 * {@code SELECTING_FOCUS} (the command needs a crosshair target) → back to idle. Orders are sent
 * to the server as {@link OrderSummonC2SPayload}.
 */
public final class ClientOrderManager {

    public enum Stage {
        IDLE, DRAWING, SELECTING_FOCUS;

        public boolean isActive() {
            return this != IDLE;
        }
    }

    private static Stage stage = Stage.IDLE;
    private static int summonId = -1;
    private static boolean allSummons;
    private static @Nullable SummonCommand pending;

    private ClientOrderManager() {}

    public static Stage stage() {
        return stage;
    }

    public static boolean isOrdering() {
        return stage.isActive();
    }

    public static boolean allSummons() {
        return allSummons;
    }

    public static @Nullable SummonCommand pending() {
        return pending;
    }

    /** The player's own summon in the crosshair; {@code null} against anything else. */
    public static @Nullable ConjuredEntity hoveredSummon() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return null;
        class_239 hit = client.field_1765;
        if (hit instanceof class_3966 entityHit
                && entityHit.method_17782() instanceof ConjuredEntity summon
                && summon.isSummonerUuid(client.field_1724.method_5667())) {
            return summon;
        }
        return null;
    }

    /** Begins an order to the given summon, or to all summons when {@code all}. */
    public static void begin(ConjuredEntity summon, boolean all) {
        stage = Stage.DRAWING;
        // Stores the network id of the entity, not a reference; with all set, the server gets it
        // alongside the all flag.
        summonId = summon.method_5628();
        allSummons = all;
        pending = null;
    }

    /** Selects a command: target-free orders dispatch at once, the rest await a focus target. */
    public static void selectCommand(SummonCommand command) {
        if (stage != Stage.DRAWING) return;
        // Commands needing a target wait for a crosshair confirmation instead of sending.
        if (command.needsTarget()) {
            pending = command;
            stage = Stage.SELECTING_FOCUS;
        } else {
            // -1 means no target entity.
            send(command, -1);
            cancel();
        }
    }

    /**
     * Confirms the crosshair entity as the pending command's target during
     * {@link Stage#SELECTING_FOCUS}; {@code true} when the order was sent.
     */
    public static boolean selectFocus() {
        if (stage != Stage.SELECTING_FOCUS || pending == null) return false;
        class_310 client = class_310.method_1551();
        // Without an entity under the crosshair, the stage stays SELECTING_FOCUS so the player can
        // aim again.
        if (!(client.field_1765 instanceof class_3966 entityHit)) return false;
        class_1297 target = entityHit.method_17782();
        if (target == client.field_1724) return false; // the player can't be the target
        // Any entity except the player is accepted; the server decides whether it is valid.
        send(pending, target.method_5628());
        cancel();
        return true;
    }

    public static void cancel() {
        stage = Stage.IDLE;
        summonId = -1;
        allSummons = false;
        pending = null;
    }

    private static void send(SummonCommand command, int targetId) {
        if (class_310.method_1551().field_1724 == null) return;
        // Ordinals are sent, so the command enum order must match the server's.
        NetworkManager.sendToServer(new OrderSummonC2SPayload(summonId, command.ordinal(), targetId, allSummons));
    }
}
