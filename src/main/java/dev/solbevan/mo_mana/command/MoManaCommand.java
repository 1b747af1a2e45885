/*
 * Builds the /mo_mana command tree and the handlers its nodes run. register hangs every subcommand
 * off the one "mo_mana" literal, admin gates a node behind a level-2 source check, and forPlayer
 * gives each player-targeted action two forms: one acting on whoever ran it and one taking a
 * "player" argument. Handlers return 1 on success; on a no-op they report an error through the
 * source and return 0 with no feedback. Config reload and reset end by pushing the current config
 * to every online player.
 */
package dev.solbevan.mo_mana.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneDiscovery;
import dev.solbevan.mo_mana.rune.RuneKnowledge;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;
import dev.solbevan.mo_mana.world.ConjuredStructureManager;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

/**
 * The /mo_mana command. Teaching and forgetting runes, infinite mana and the config are for
 * admins; hiding one's tattoo glow and dismissing one's conjured structures are for everyone.
 */
public final class MoManaCommand {
    /**
     * Built per failure from the id as typed, so the error names exactly what could not be
     * resolved.
     */
    private static final DynamicCommandExceptionType UNKNOWN_RUNE = new DynamicCommandExceptionType(
            id -> class_2561.method_43469("message.mo_mana.command.unknown_rune", String.valueOf(id)));

    /** A subcommand acting on a player: the one named, or else the one who ran it. */
    private interface PlayerAction {
        /**
         * The returned int is the command result: 1 when the action changed something, 0 when it
         * did not.
         */
        int run(CommandContext<class_2168> context, class_3222 target) throws CommandSyntaxException;
    }

    private MoManaCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess,
            class_2170.class_5364 environment) {
        // Each forPlayer branch yields a pair of forms, for example "learn <rune>" acting on the
        // runner and "learn <rune> <player>" acting on the named player.
        dispatcher.register(class_2170.method_9247("mo_mana")
                .then(admin("learn").then(forPlayer(runeArgument(), MoManaCommand::learn)))
                .then(admin("forget")
                        .then(forPlayer(class_2170.method_9247("all"), MoManaCommand::forgetAll))
                        .then(forPlayer(runeArgument(), MoManaCommand::forget)))
                .then(admin("infinite_mana").then(forPlayer(
                        class_2170.method_9244("enabled", BoolArgumentType.bool()), MoManaCommand::infiniteMana)))
                .then(admin("config")
                        .then(class_2170.method_9247("reload").executes(context -> {
                            // Loading must come before the sync, or players would be sent the
                            // values that were just replaced.
                            MoManaConfig.load();
                            return syncConfig(context, "message.mo_mana.command.config_reloaded");
                        }))
                        .then(class_2170.method_9247("reset").executes(context -> {
                            // Resetting likewise runs before the sync, so players receive the
                            // default values.
                            MoManaConfig.resetToDefaults();
                            return syncConfig(context, "message.mo_mana.command.config_reset");
                        })))
                .then(class_2170.method_9247("tattoos")
                        .then(class_2170.method_9247("hide").executes(context -> setGlowHidden(context, true)))
                        .then(class_2170.method_9247("show").executes(context -> setGlowHidden(context, false))))
                .then(class_2170.method_9247("dismiss").executes(context -> {
                    // Dismiss takes no player argument: it only ever removes structures owned by
                    // the runner, looked up in the runner's own world.
                    class_3222 player = context.getSource().method_9207();
                    ConjuredStructureManager.get(player.method_51469()).dismissAllOwnedBy(player.method_51469(), player.method_5667());
                    feedback(context, "message.mo_mana.command.dismissed");
                    return 1;
                })));
    }

    private static LiteralArgumentBuilder<class_2168> admin(String name) {
        // Every node built here, and everything beneath it, is unavailable to sources that fail
        // the level-2 check.
        return class_2170.method_9247(name).requires(source -> source.method_9259(2));
    }

    private static <T extends ArgumentBuilder<class_2168, T>> T forPlayer(T node, PlayerAction action) {
        // Without a player argument, the action falls back to the player of the source that ran
        // the command.
        return node.executes(context -> action.run(context, context.getSource().method_9207()))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(context -> action.run(context, class_2186.method_9315(context, "player"))));
    }

    private static RequiredArgumentBuilder<class_2168, class_2960> runeArgument() {
        return class_2170.method_9244("rune", class_2232.method_9441());
    }

    /** Rune ids, with the old short names migrated as saved data is. */
    private static RuneDefinition rune(CommandContext<class_2168> context) throws CommandSyntaxException {
        // Resolves the typed id, including older short names, to a rune definition; null means
        // nothing matched, and the raw id goes into the error.
        RuneDefinition rune = RuneDefinitions.migrateLegacy(class_2232.method_9443(context, "rune"));
        if (rune == null) {
            throw UNKNOWN_RUNE.create(class_2232.method_9443(context, "rune"));
        }
        return rune;
    }

    private static int learn(CommandContext<class_2168> context, class_3222 target) throws CommandSyntaxException {
        RuneDefinition rune = rune(context);
        // A false return means the target already knew the rune, so nothing is taught and the
        // result is 0.
        if (!RuneDiscovery.learn(target, rune, RuneDiscovery.Source.COMMAND)) {
            context.getSource().method_9213(class_2561.method_43469("message.mo_mana.command.already_known",
                    target.method_5476(), rune.displayName()));
            return 0;
        }
        feedback(context, "message.mo_mana.command.learned", target.method_5476(), rune.displayName());
        return 1;
    }

    private static int forget(CommandContext<class_2168> context, class_3222 target) throws CommandSyntaxException {
        RuneDefinition rune = rune(context);
        RuneKnowledge knowledge = RuneKnowledgeManager.of(target);
        // Bound runes must stay known, so the rune is unbound before it is forgotten.
        knowledge.unbindRune(rune);
        // A false return means the rune was not known; the unbind above has already run in either
        // case.
        if (!knowledge.lockRune(rune)) {
            context.getSource().method_9213(class_2561.method_43469("message.mo_mana.command.not_known",
                    target.method_5476(), rune.displayName()));
            return 0;
        }
        // Tattoo capacity follows the runes known and bound.
        Tattoos.of(target).markDirty();
        feedback(context, "message.mo_mana.command.forgot", target.method_5476(), rune.displayName());
        return 1;
    }

    private static int forgetAll(CommandContext<class_2168> context, class_3222 target) {
        // No check is made here, so the command reports success and returns 1 even when the target
        // knew no runes.
        RuneKnowledgeManager.of(target).forgetAll();
        Tattoos.of(target).markDirty();
        feedback(context, "message.mo_mana.command.forgot_all", target.method_5476());
        return 1;
    }

    private static int infiniteMana(CommandContext<class_2168> context, class_3222 target) {
        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        // The requested value is applied whether or not it differs from the current one, and the
        // feedback names the requested state.
        ManaManager.of(target).setInfiniteMana(enabled);
        feedback(context, enabled ? "message.mo_mana.command.infinite_mana_on" : "message.mo_mana.command.infinite_mana_off",
                target.method_5476());
        return 1;
    }

    /** Players keep the values they were sent on joining until they are sent the new ones. */
    private static int syncConfig(CommandContext<class_2168> context, String key) {
        // Only players online at this moment are synced. The count in the feedback is how many
        // were sent the config, so with three players online the message carries 3.
        var players = context.getSource().method_9211().method_3760().method_14571();
        for (class_3222 player : players) {
            MoManaNetworking.syncConfig(player);
        }
        feedback(context, key, players.size());
        return 1;
    }

    private static int setGlowHidden(CommandContext<class_2168> context, boolean hidden) throws CommandSyntaxException {
        // setHidden returns false when the glow is already in the requested state; that case
        // yields the unchanged message and a result of 0.
        if (!Tattoos.of(context.getSource().method_9207()).setHidden(hidden)) {
            context.getSource().method_9213(class_2561.method_43471("message.mo_mana.command.glow_unchanged"));
            return 0;
        }
        feedback(context, hidden ? "message.mo_mana.command.glow_hidden" : "message.mo_mana.command.glow_shown");
        return 1;
    }

    private static void feedback(CommandContext<class_2168> context, String key, Object... args) {
        // The message is built lazily by a supplier, with args passed as translation arguments, so
        // text values such as player and rune names keep their own formatting.
        context.getSource().method_9226(() -> class_2561.method_43469(key, args), true);
    }
}
