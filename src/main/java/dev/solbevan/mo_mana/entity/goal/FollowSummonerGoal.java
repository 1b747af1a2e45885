/*
 * Walks or moves a summon back to its summoner when it strays and has nothing to fight. Starting
 * needs no target, no HOLD order and a non-spectator summoner beyond the configured start
 * distance; that summoner is kept for the whole run. Each tick the summon looks at the summoner,
 * and every REPATH_INTERVAL ticks it either paths toward it or, past the teleport distance, is
 * placed on a free spot beside it. The run ends once it is within the stop distance, gains a
 * target or the summoner dies.
 */
package dev.solbevan.mo_mana.entity.goal;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.SummonOrder;
import dev.solbevan.mo_mana.entity.Summons;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a summon beside its summoner. It only acts while the summon has no target. Past a large gap the summon is moved rather than walked.
 * <p>
 * A summon under {@link SummonOrder#HOLD} does not follow its summoner.
 */
public class FollowSummonerGoal extends class_1352 {
    private static final int REPATH_INTERVAL = 10;
    private final class_1308 mob;

    @Nullable
    private class_1309 summoner;

    private int repathCountdown;

    public FollowSummonerGoal(class_1308 mob) {
        this.mob = mob;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private static MoManaConfig.Conjuration cfg() {
        return MoManaConfig.get().conjuration;
    }

    @Override
    public boolean method_6264() {
        if (this.mob.method_5968() != null) return false;
        if (Summons.orderOf(this.mob) == SummonOrder.HOLD) return false;

        class_1309 candidate = Summons.summonerOf(this.mob);
        if (candidate == null || candidate.method_7325()) return false;

        double start = cfg().summonFollowStartDistance;
        // Both sides are squared, so a start distance of 8 means the goal only starts when the
        // squared gap is at least 64.
        if (this.mob.method_5858(candidate) < start * start) return false;
        this.summoner = candidate;
        return true;
    }

    @Override
    public boolean method_6266() {
        if (this.summoner == null || !this.summoner.method_5805() || this.mob.method_5968() != null) return false;
        double stop = cfg().summonFollowStopDistance;
        return this.mob.method_5858(this.summoner) > stop * stop;
    }

    @Override
    public void method_6269() {
        // With the countdown at zero, the first tick decrements it to -1 and repaths at once;
        // later repaths follow every REPATH_INTERVAL ticks.
        this.repathCountdown = 0;
    }

    @Override
    public void method_6270() {
        this.summoner = null;
        this.mob.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        if (this.summoner == null) return;
        this.mob.method_5988().method_6226(this.summoner, 10.0F, this.mob.method_5978());
        if (--this.repathCountdown > 0) return;
        this.repathCountdown = REPATH_INTERVAL;

        double teleport = cfg().summonTeleportDistance;
        if (this.mob.method_5858(this.summoner) > teleport * teleport) pullToSummoner();
        else this.mob.method_5942().method_6335(this.summoner, cfg().summonFollowSpeed);
    }

    private void pullToSummoner() {
        if (this.summoner == null) return;
        class_1937 world = this.mob.method_37908();
        // Up to eight random spots within two blocks of the summoner's block on each horizontal
        // axis are tried, at its own height, and a spot needs both its block and the one above to
        // pass the block-state check. If every attempt fails the summon stays where it is, and the
        // next repath, ten ticks later, tries again.
        for (int attempt = 0; attempt < 8; attempt++) {
            int dx = this.mob.method_59922().method_43048(5) - 2;
            int dz = this.mob.method_59922().method_43048(5) - 2;
            class_2338 at = this.summoner.method_24515().method_10069(dx, 0, dz);
            if (world.method_8320(at).method_45474()
                    && world.method_8320(at.method_10084()).method_45474()) {
                this.mob.method_5942().method_6340();
                this.mob.method_5808(at.method_10263() + 0.5D, at.method_10264(), at.method_10260() + 0.5D,
                        this.mob.method_36454(), this.mob.method_36455());
                return;
            }
        }
    }

}
