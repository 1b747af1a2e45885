/*
 * Reaches a player's TattooData through TattooHolder and registers the hooks that keep it current.
 * After each server tick, pending changes are applied and, when flagged, synced. Join and respawn
 * mark the data dirty, clone copies the old player's data, and death calls onDeath.
 */
package dev.solbevan.mo_mana.item;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.solbevan.mo_mana.network.MoManaNetworking;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * Lifecycle wiring for tattoos.
 */
public final class Tattoos {

    private Tattoos() {
    }

    public static TattooData of(class_1657 player) {
        // The cast needs every player object to implement TattooHolder, otherwise it throws
        // ClassCastException.
        return ((TattooHolder) player).mo_mana$getTattoos();
    }

    public static void registerLifecycleHooks() {

        TickEvent.SERVER_POST.register((server) -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                TattooData data = of(player);

                // Runs for every online player after each server tick.
                data.applyIfDirty();

                // The sync and glow broadcast are sent only when the flag reports a change, not on
                // every tick.
                if (data.consumeSyncFlag()) {
                    MoManaNetworking.syncTattoos(player);
                    MoManaNetworking.broadcastTattooGlow(player);
                }
            }
        });

        PlayerEvent.PLAYER_JOIN.register((player) -> {
            // Marking dirty makes the next tick pass apply this player's tattoos.
            of(player).markDirty();
            MoManaNetworking.sendAllTattooGlows(player);
        });

        // The new player object takes its data from the old one whether or not the player was
        // alive.
        PlayerEvent.PLAYER_CLONE.register((oldPlayer, newPlayer, alive) ->
                of(newPlayer).copyFrom(of(oldPlayer)));

        PlayerEvent.PLAYER_RESPAWN.register((newPlayer, conqueredEnd, removalReason) ->
                of(newPlayer).markDirty());

        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player) {
                of(player).onDeath();
            }
            // Passing lets death go on and other handlers still run.
            return EventResult.pass();
        });
    }
}
