package dev.solbevan.mo_mana.entity.goal;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.SummonOrder;
import dev.solbevan.mo_mana.entity.Summons;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * The summoner-driven half of minion combat: a {@link SummonOrder summon order} and the summoner's own recent fighting decide who a minion fights — its summoner's attacker and target, or, under a
 * {@link SummonOrder#FOCUS} order, the focus target.
 * <p>
 * The summoner's attacker and target only count while the matching event is recent; a relevance window covers the whole exchange.
 */
public class DefendSummonerGoal extends class_1352 {
    private static final int RELEVANCE_WINDOW = 100;

    private final class_1308 mob;

    @Nullable
    private class_1309 candidate;

    public DefendSummonerGoal(class_1308 mob) {
        this.mob = mob;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        class_1309 summoner = Summons.summonerOf(this.mob);
        if (summoner == null) return false;

        MoManaConfig.Conjuration cfg = MoManaConfig.get().conjuration;
        int now = summoner.field_6012;
        SummonOrder order = Summons.orderOf(this.mob);

        // A FOCUS order overrides the defend and assist config switches.
        if (order == SummonOrder.FOCUS) {
            // FOCUS never falls through: an invalid focus target means no target at all.
            this.candidate = validate(summoner, Summons.focusTargetOf(this.mob));
            return this.candidate != null;
        }

        // Defending the summoner is tried before assisting, so an attacker wins over the
        // summoner's own target.
        if (cfg.summonsDefendSummoner && isRecent(summoner.method_6117(), now)) {
            this.candidate = validate(summoner, summoner.method_6065());
            if (this.candidate != null) return true;
        }

        // HOLD still lets a minion defend its summoner, but not join the summoner's attacks.
        if (order == SummonOrder.HOLD) return false;
        if (cfg.summonsAssistSummoner && isRecent(summoner.method_6083(), now)) {
            this.candidate = validate(summoner, summoner.method_6052());
            return this.candidate != null;
        }
        return false;
    }

    private static boolean isRecent(int eventTime, int now) {
        // A time of 0 means the event never happened. With a window of 100, an event 99 ticks ago
        // counts and one 100 ticks ago does not.
        return eventTime > 0 && now - eventTime < RELEVANCE_WINDOW;
    }

    @Nullable
    private class_1309 validate(class_1309 summoner, @Nullable class_1309 target) {
        if (target == null || target == this.mob || target == summoner || !target.method_5805()) return null;
        // Spectators and creative players are never chosen as targets.
        if (target instanceof class_1657 player && (player.method_7325() || player.method_7337())) return null;

        // Minions never turn on one another or on the summoner's other summons.
        if (Summons.shareSummoner(this.mob, target) || Summons.isSummonOf(target, summoner.method_5667())) return null;

        return target;
    }

    @Override
    public void method_6269() {
        this.mob.method_5980(this.candidate);
        super.method_6269();
    }

    @Override
    public void method_6270() {
        this.candidate = null;
        super.method_6270();
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.mob.method_5968();
        if (target == null || !target.method_5805()) return false;

        class_1309 summoner = Summons.summonerOf(this.mob);
        // The target is kept while alive, whatever order or recency applied when it was chosen, as
        // long as a summoner exists.
        return summoner != null && target != summoner && !Summons.shareSummoner(this.mob, target);
    }

}
