/*
 * Gives access to the rune knowledge stored on each player and keeps it seeded and synced with the
 * client. The per-tick hook seeds every online player and sends a sync only when the dirty flag is
 * set. Join and respawn only set that flag, so the next tick pushes the sync.
 */
package dev.solbevan.mo_mana.rune;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.solbevan.mo_mana.network.MoManaNetworking;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side access to per-player rune knowledge, plus lifecycle hooks
 * that seed, copy and sync it.
 */
public final class RuneKnowledgeManager {
    private RuneKnowledgeManager() {
    }

    public static RuneKnowledge of(class_1657 player) {
        // The cast requires every player object to implement RuneKnowledgeHolder; otherwise it
        // throws ClassCastException.
        return ((RuneKnowledgeHolder) player).mo_mana$getRuneKnowledge();
    }

    public static boolean knows(class_1657 player, RuneDefinition rune) {
        return of(player).knowsRune(rune);
    }

    public static void registerLifecycleHooks() {
        // Every server tick: seed new players and sync any changed knowledge.
        TickEvent.SERVER_POST.register((MinecraftServer server) -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                RuneKnowledge knowledge = of(player);
                knowledge.ensureSeeded();
                if (knowledge.isDirty()) {
                    MoManaNetworking.syncRuneKnowledge(player);
                    // Clearing after the sync keeps unchanged knowledge from being resent every
                    // tick.
                    knowledge.clearDirty();
                }
            }
        });

        PlayerEvent.PLAYER_JOIN.register(player -> {
            RuneKnowledge knowledge = of(player);
            knowledge.ensureSeeded();
            knowledge.markDirty();
        });

        // The copy sets the dirty flag, so the new player entity is synced on the next tick.
        PlayerEvent.PLAYER_CLONE.register((oldPlayer, newPlayer, alive) ->
                of(newPlayer).copyFrom(of(oldPlayer)));

        PlayerEvent.PLAYER_RESPAWN.register((newPlayer, conqueredEnd, removalReason) ->
                of(newPlayer).markDirty());
    }
}
