package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.MoMana;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Server-side handling of a {@link SummonCommand} from a player: find the player's summons,
 * apply the order, and (for Recall) bring them home.
 */
public final class SummonOrders {

    /** Summons are teleported to the summoner past this many blocks to recall them. */
    private static final double RECALL_TELEPORT_DISTANCE = 24.0D;

    private SummonOrders() {
    }

    /**
     * Applies the command with id {@code commandId} to the summon {@code summonId}, or to all of
     * {@code player}'s summons when {@code allSummons} is set. {@code targetId} is only consulted
     * for {@link SummonCommand#needsTarget() targeted} commands. Shows a message describing what
     * happened.
     */
    public static void handle(class_3222 player, int summonId, int commandId, int targetId, boolean allSummons) {
        SummonCommand command = SummonCommand.byId(commandId);
        // Unknown command ids and non-server levels are ignored without a message.
        if (command == null || !(player.method_37908() instanceof class_3218 level)) return;
        UUID owner = player.method_5667();

        class_1308 single = null;
        if (!allSummons) {
            // A single target must be a mob the player owns, or the order is rejected.
            if (!(level.method_8469(summonId) instanceof class_1308 mob) || !Summons.isSummonOf(mob, owner)) {
                reject(player, "message.mo_mana.order.not_yours");
                return;
            }
            single = mob;
        }

        UUID focusTarget = null;
        if (command.needsTarget()) {
            class_1297 picked = level.method_8469(targetId);
            // A focus target must be a living entity that is alive and is not the player or one of
            // the player's own summons.
            if (!(picked instanceof class_1309 living) || !living.method_5805()
                    || living == player || Summons.isSummonOf(living, owner)) {
                reject(player, "message.mo_mana.order.bad_focus");
                return;
            }
            focusTarget = living.method_5667();
        }

        // Returns how many summons took the order; zero means the player has none, or the one
        // given did not take it.
        int given = Summons.order(level, owner, single, command.order(), focusTarget);
        if (given == 0) {
            reject(player, "message.mo_mana.order.no_summons");
            return;
        }

        if (command == SummonCommand.RECALL) {
            // Recall runs after the order is set, so teleported summons already follow.
            recall(player, single != null ? List.of(single) : Summons.summonsOf(level, owner));
        }

        player.method_17356(class_3417.field_26980, class_3419.field_15248, 0.5F,
                command == SummonCommand.RECALL ? 1.4F : 1.0F);
        player.method_7353(class_2561.method_43469("message.mo_mana.order.given",
                command.displayName(), given).method_27692(class_124.field_1075), true);
    }

    private static void recall(class_3222 player, List<class_1308> minions) {
        for (class_1308 minion : minions) {
            // Compares squared distances: only summons more than 24 blocks away teleport.
            if (minion.method_5858(player) > RECALL_TELEPORT_DISTANCE * RECALL_TELEPORT_DISTANCE) {
                class_243 at = player.method_19538();
                // Stops the current path so the mob does not walk back toward its old goal.
                minion.method_5942().method_6340();
                minion.method_5808(at.field_1352, at.field_1351, at.field_1350, minion.method_36454(), minion.method_36455());
            }
        }
    }

    private static void reject(class_3222 player, String key) {
        player.method_7353(class_2561.method_43471(key).method_27692(class_124.field_1061), true);
    }

    /** Logs a warning for any command without a rune id. */
    public static void validateRunes() {
        for (SummonCommand command : SummonCommand.values()) {
            // runeId() never returns null, so this check cannot fire as written.
            if (command.runeId() == null) {
                MoMana.LOGGER.warn("Order command {} has no rune id.", command);
            }
        }
    }
}
