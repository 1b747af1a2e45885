package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Loose queries over "which summons belong to which player", used everywhere we need to answer
 * "is this my own summon" without going through a specific class.
 */
public final class Summons {
    private Summons() {
    }

    @Nullable
    public static SummonedEntity asSummon(@Nullable class_1297 entity) {
        // Only entities that implement SummonedEntity and report themselves as a summon count;
        // anything else yields null, so callers can treat null as "not a summon".
        return entity instanceof SummonedEntity s && s.mo_mana$isSummon() ? s : null;
    }

    public static boolean isSummonOf(@Nullable class_1297 entity, UUID summoner) {
        SummonedEntity s = asSummon(entity);
        // Compares in this order so a null summoner UUID on the summon gives false instead of
        // throwing.
        return s != null && summoner.equals(s.mo_mana$getSummonerUuid());
    }

    /**
     * True if these two entities should never hurt each other: same summoner, or the other is the summoner and
     * summons may not hurt their summoner.
     */
    public static boolean isFriendly(@Nullable class_1297 summon, @Nullable class_1297 other) {
        // A missing side is never friendly, so null callers fall through to normal hostility.
        if (summon == null || other == null) {
            return false;
        }
        if (shareSummoner(summon, other)) {
            return true;
        }
        // Only the first argument is checked as the summon here, so the call is not symmetric:
        // pass the summon first.
        SummonedEntity s = asSummon(summon);
        return s != null
                && s.mo_mana$getSummonerUuid().equals(other.method_5667())
                && !MoManaConfig.get().conjuration.summonsCanHurtSummoner;
    }

    public static boolean shareSummoner(@Nullable class_1297 a, @Nullable class_1297 b) {
        SummonedEntity sa = asSummon(a);
        SummonedEntity sb = asSummon(b);
        return sa != null && sb != null && sa.mo_mana$getSummonerUuid().equals(sb.mo_mana$getSummonerUuid());
    }

    /**
     * Non-summons and null report FOLLOW, so callers need no null check before switching on the
     * order.
     */
    public static SummonOrder orderOf(@Nullable class_1297 entity) {
        SummonedEntity summon = asSummon(entity);
        return summon == null ? SummonOrder.FOLLOW : summon.mo_mana$getOrder();
    }

    /**
     * The living entity a FOCUS-ordered summon is tracking, or null.
     * <p>
     * A dead, missing or friendly focus clears the order back to FOLLOW.
     */
    @Nullable
    public static class_1309 focusTargetOf(class_1308 mob) {
        SummonedEntity summon = asSummon(mob);
        if (summon == null || summon.mo_mana$getOrder() != SummonOrder.FOCUS) {
            return null;
        }
        UUID id = summon.mo_mana$getFocusTarget();
        // The focus entity can only be looked up by UUID on the server level; on the client this
        // returns null without touching the order.
        if (id == null || !(mob.method_37908() instanceof class_3218 level)) {
            return null;
        }
        class_1297 found = level.method_14190(id);
        if (found instanceof class_1309 living && living.method_5805() && !Summons.isFriendly(mob, living)) {
            return living;
        }
        // Gone, dead or now a friendly: bring it home rather than guarding the point where it died.
        summon.mo_mana$setOrder(SummonOrder.FOLLOW, null);
        return null;
    }

    /** The summon's hold position, or null if the entity is not a summon. */
    @Nullable
    public static class_2338 holdPosOf(@Nullable class_1297 entity) {
        SummonedEntity summon = asSummon(entity);
        return summon == null ? null : summon.mo_mana$getHoldPos();
    }

    /**
     * Set the order on one of {@code summoner}'s summons, or on all of them when {@code single} is null. Foreign entities are ignored, so a
     * command can never move something that is not actually yours.
     *
     * @return how many summons were reordered
     */
    public static int order(class_3218 level, UUID summoner, @Nullable class_1308 single, SummonOrder order, @Nullable UUID focusTarget) {
        // With a single target only that mob is checked; the ownership test below still applies,
        // so a foreign single mob gives a count of 0.
        List<class_1308> targets = single != null ? List.of(single) : summonsOf(level, summoner);
        int given = 0;
        for (class_1308 entry : targets) {
            SummonedEntity summon = asSummon(entry);
            if (summon != null && summoner.equals(summon.mo_mana$getSummonerUuid())) {
                summon.mo_mana$setOrder(order, focusTarget);
                ++given;
            }
        }
        return given;
    }

    @Nullable
    public static class_1309 summonerOf(class_1308 mob) {
        SummonedEntity summon = asSummon(mob);
        if (summon == null || !(mob.method_37908() instanceof class_3218 level)) {
            return null;
        }
        // A summoner who is offline, in another dimension or dead resolves to null.
        class_1297 entity = level.method_14190(summon.mo_mana$getSummonerUuid());
        return entity instanceof class_1309 living && living.method_5805() ? living : null;
    }

    /**
     * The summon, if any, responsible for a damage event: the attacker, the direct source, or the owner of a
     * projectile source.
     */
    @Nullable
    public static SummonedEntity responsibleSummon(@Nullable class_1297 attacker, @Nullable class_1297 source) {
        SummonedEntity direct = asSummon(attacker);
        if (direct != null) {
            return direct;
        }
        direct = asSummon(source);
        if (direct != null) {
            return direct;
        }
        // Checked only after the attacker and direct source, so an attacking summon wins over the
        // owner of the projectile.
        if (source instanceof class_1676 projectile) {
            return asSummon(projectile.method_24921());
        }
        return null;
    }

    /** Every summon belonging to {@code summoner} in {@code level}. */
    public static List<class_1308> summonsOf(class_3218 level, UUID summoner) {
        List<class_1308> out = new ArrayList<>();
        // Scans every entity in the level on each call, so the cost grows with the entity count,
        // not with the number of summons.
        for (class_1297 entity : level.method_27909()) {
            if (entity instanceof class_1308 mob && isSummonOf(mob, summoner)) {
                out.add(mob);
            }
        }
        return out;
    }

    /**
     * Enforce the concurrent-summon cap for a player, releasing the ones closest to expiry when over.
     */
    public static void enforceLimit(class_3218 level, UUID summoner) {
        // Clamped so a configured zero or negative cap still leaves one summon.
        int limit = Math.max(1, MoManaConfig.get().conjuration.maxSummonsPerPlayer);
        List<class_1308> owned = summonsOf(level, summoner);
        if (owned.size() <= limit) {
            return;
        }
        // Dismiss the ones about to fade anyway.
        owned.sort(Comparator.comparingInt(mob -> ((SummonedEntity) mob).mo_mana$getRemainingTicks()));
        for (int i = 0; i < owned.size() - limit; ++i) {
            ((SummonedEntity) owned.get(i)).mo_mana$dismiss();
        }
    }
}
