/*
 * Turns a mob into a timed summon tied to a summoner UUID and a manipulation id, then drives it
 * from injected hooks. mo_mana$makeSummon or a loaded MoManaSummon compound sets the summon fields
 * and installs the owner goals. After that, each method_5773 call counts the lifetime down, shows
 * trail particles, and dismisses the mob with a particle burst at zero. While mo_mana$summoner is
 * set, friendly targets are refused, loot can be turned off in config, and the order with its
 * focus target and hold position is kept and saved. A null summoner marks an ordinary mob, and
 * every hook returns early for it.
 */
package dev.solbevan.mo_mana.mixin;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.SummonOrder;
import dev.solbevan.mo_mana.entity.SummonedEntity;
import dev.solbevan.mo_mana.entity.Summons;
import dev.solbevan.mo_mana.entity.goal.DefendSummonerGoal;
import dev.solbevan.mo_mana.entity.goal.FollowSummonerGoal;
import dev.solbevan.mo_mana.entity.goal.HoldPositionGoal;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManaManipulationRegistry;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1355;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Summon handling for conjured mobs.
 * Marked as summons through {@link SummonedEntity}, given owner-aware goals,
 * and cleaned up with a dispersal pop when their conjured lifetime runs out.
 */
@Mixin(class_1308.class)
public abstract class MobEntityMixin implements SummonedEntity {

    @Shadow
    @Final
    protected class_1355 field_6201;

    @Shadow
    @Final
    protected class_1355 field_6185;

    @Shadow
    public abstract void method_5971();

    /**
     * A non-null value is what marks this mob as a summon, and each injected hook checks it first.
     */
    @Unique
    @Nullable
    private UUID mo_mana$summoner;
    @Unique
    @Nullable
    private class_2960 mo_mana$manipulation;
    /**
     * Counted down once per method_5773 call, and raised to at least 1 when set by makeSummon or
     * loaded from NBT.
     */
    @Unique
    private int mo_mana$remainingTicks;
    /**
     * Guards mo_mana$installSummonGoals so the goals are added only once, even if both makeSummon
     * and readSummon run on the same mob.
     */
    @Unique
    private boolean mo_mana$goalsInstalled;
    @Unique
    private SummonOrder mo_mana$order = SummonOrder.FOLLOW;
    /**
     * Set only while the order is FOCUS, as mo_mana$holdPos is only while it is HOLD;
     * mo_mana$setOrder clears whichever does not apply.
     */
    @Unique
    @Nullable
    private UUID mo_mana$focusTarget;
    @Unique
    @Nullable
    private class_2338 mo_mana$holdPos;

    @Override
    @Nullable
    public UUID mo_mana$getSummonerUuid() {
        return mo_mana$summoner;
    }

    @Override
    @Nullable
    public class_2960 mo_mana$getSummonManipulation() {
        return mo_mana$manipulation;
    }

    @Override
    public int mo_mana$getRemainingTicks() {
        return mo_mana$remainingTicks;
    }

    @Override
    public void mo_mana$setRemainingTicks(int ticks) {
        // Clamped at 0, so a negative value acts like an expired lifetime and the next tick
        // dismisses the mob.
        mo_mana$remainingTicks = Math.max(0, ticks);
    }

    @Override
    public void mo_mana$makeSummon(UUID summoner, class_2960 manipulationId, int lifetimeTicks) {
        mo_mana$summoner = summoner;
        mo_mana$manipulation = manipulationId;
        // A lifetime of 0 or less becomes 1, so the mob lives one tick: the next method_5773 call
        // brings it to 0 and dismisses it.
        mo_mana$remainingTicks = Math.max(1, lifetimeTicks);
        method_5971();
        // Must come after mo_mana$summoner is assigned, since installation is skipped while it is
        // null.
        mo_mana$installSummonGoals();
    }

    @Override
    public void mo_mana$dismiss() {
        class_1308 self = (class_1308) (Object) this;
        // The particle burst needs a class_3218 world, but method_31472 runs in any world.
        if (self.method_37908() instanceof class_3218 world) {
            mo_mana$spawnDispersal(world, self.method_19538());
        }
        self.method_31472();
    }

    @Unique
    private void mo_mana$installSummonGoals() {
        if (mo_mana$goalsInstalled || mo_mana$summoner == null) {
            return;
        }
        mo_mana$goalsInstalled = true;
        class_1308 self = (class_1308) (Object) this;
        field_6185.method_6277(0, new DefendSummonerGoal(self));
        field_6201.method_6277(5, new HoldPositionGoal(self));
        field_6201.method_6277(6, new FollowSummonerGoal(self));
    }

    @Inject(method = "method_5773()V", at = @At("TAIL"))
    private void mo_mana$tickSummon(CallbackInfo ci) {
        if (mo_mana$summoner == null) {
            return;
        }
        class_1308 self = (class_1308) (Object) this;
        if (!(self.method_37908() instanceof class_3218 world)) {
            return;
        }
        // Pre-decrement: with 1 tick left this call reaches 0, dismisses, and returns so no trail
        // is drawn for a removed mob.
        if (--mo_mana$remainingTicks <= 0) {
            mo_mana$dismiss();
            return;
        }
        // trail particles come faster as the summon nears its end
        int interval = mo_mana$remainingTicks < 60 ? 3 : 12;
        // field_6012 modulo the interval: with 59 ticks left a trail appears every 3rd tick, and
        // with 60 or more every 12th.
        if (self.field_6012 % interval == 0) {
            // The id is looked up in ManaManipulationRegistry on each trail tick; an unset or
            // unregistered id just skips the trail.
            ManaManipulation manipulation = mo_mana$manipulation == null ? null
                    : ManaManipulationRegistry.get(mo_mana$manipulation);
            if (manipulation != null) {
                world.method_14199(manipulation.trailParticle(), self.method_23317(),
                        self.method_23318() + self.method_17682() * 0.6, self.method_23321(),
                        2, 0.25, 0.3, 0.25, 0.01);
            }
        }
    }

    @Unique
    private void mo_mana$spawnDispersal(class_3218 world, class_243 at) {
        ManaManipulation manipulation = mo_mana$manipulation == null ? null
                : ManaManipulationRegistry.get(mo_mana$manipulation);
        // Falls back to class_2398.field_11204 when the id is unset or not in the registry, so a
        // burst is shown either way.
        world.method_14199(manipulation == null ? class_2398.field_11204 : manipulation.impactParticle(),
                at.field_1352, at.field_1351 + 0.5, at.field_1350, 25, 0.35, 0.5, 0.35, 0.05);
    }

    @Inject(method = "method_5980(Lnet/minecraft/class_1309;)V", at = @At("HEAD"), cancellable = true)
    private void mo_mana$refuseFriendlyTargets(@Nullable class_1309 target, CallbackInfo ci) {
        // A null target is let through so the target can still be cleared; mo_mana$setOrder relies
        // on this when it passes null.
        if (mo_mana$summoner == null || target == null) {
            return;
        }
        if (Summons.isFriendly((class_1308) (Object) this, target)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_16077(Lnet/minecraft/class_1282;Z)V", at = @At("HEAD"), cancellable = true)
    private void mo_mana$noSummonLoot(class_1282 damageSource, boolean causedByPlayer, CallbackInfo ci) {
        if (mo_mana$summoner == null) {
            return;
        }
        // The config is read on each call, so changing summonsDropLoot also affects summons
        // already alive.
        if (!MoManaConfig.get().conjuration.summonsDropLoot) {
            ci.cancel();
        }
    }

    @Override
    public SummonOrder mo_mana$getOrder() {
        // readSummon stores whatever SummonOrder.byId returns, so a null field is read as FOLLOW
        // here and callers never get null.
        return mo_mana$order == null ? SummonOrder.FOLLOW : mo_mana$order;
    }

    @Override
    public void mo_mana$setOrder(SummonOrder order, @Nullable UUID focusTarget) {
        mo_mana$order = order == null ? SummonOrder.FOLLOW : order;
        mo_mana$focusTarget = mo_mana$order == SummonOrder.FOCUS ? focusTarget : null;
        mo_mana$holdPos = mo_mana$order == SummonOrder.HOLD ? ((class_1308) (Object) this).method_24515() : null;
        // any order other than focus drops the current target
        if (mo_mana$order != SummonOrder.FOCUS) {
            ((class_1308) (Object) this).method_5980(null);
        }
    }

    @Override
    @Nullable
    public UUID mo_mana$getFocusTarget() {
        return mo_mana$focusTarget;
    }

    @Override
    @Nullable
    public class_2338 mo_mana$getHoldPos() {
        return mo_mana$holdPos;
    }

    @Inject(method = "method_5652(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void mo_mana$writeSummon(class_2487 nbt, CallbackInfo ci) {
        if (mo_mana$summoner == null) {
            return;
        }
        class_2487 summon = new class_2487();
        summon.method_25927("Summoner", mo_mana$summoner);
        summon.method_10569("RemainingTicks", mo_mana$remainingTicks);
        // Saved as the enum ordinal, so reordering the SummonOrder constants changes what saved
        // summons load as.
        summon.method_10569("Order", mo_mana$getOrder().ordinal());
        if (mo_mana$focusTarget != null) {
            summon.method_25927("Focus", mo_mana$focusTarget);
        }
        if (mo_mana$holdPos != null) {
            // Packed into one long by method_10063 and unpacked with class_2338.method_10092 in
            // mo_mana$readSummon.
            summon.method_10544("HoldPos", mo_mana$holdPos.method_10063());
        }
        if (mo_mana$manipulation != null) {
            summon.method_10582("Manipulation", mo_mana$manipulation.toString());
        }
        nbt.method_10566("MoManaSummon", summon);
    }

    @Inject(method = "method_5749(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void mo_mana$readSummon(class_2487 nbt, CallbackInfo ci) {
        // 10 is the compound tag type
        if (!nbt.method_10573("MoManaSummon", 10)) {
            return;
        }
        class_2487 summon = nbt.method_10562("MoManaSummon");
        // Without a Summoner UUID the compound is ignored and the mob loads as an ordinary mob.
        if (!summon.method_25928("Summoner")) {
            return;
        }
        mo_mana$summoner = summon.method_25926("Summoner");
        // A saved count of 0 is raised to 1, so a loaded summon gets one more tick before it is
        // dismissed.
        mo_mana$remainingTicks = Math.max(1, summon.method_10550("RemainingTicks"));
        mo_mana$manipulation = class_2960.method_12829(summon.method_10558("Manipulation"));
        mo_mana$order = SummonOrder.byId(summon.method_10550("Order"));
        mo_mana$focusTarget = summon.method_25928("Focus") ? summon.method_25926("Focus") : null;
        mo_mana$holdPos = summon.method_10545("HoldPos") ? class_2338.method_10092(summon.method_10537("HoldPos")) : null;
        // Runs after the fields are restored so the summoner check passes; the goalsInstalled flag
        // stops a second set of goals.
        mo_mana$installSummonGoals();
    }
}
