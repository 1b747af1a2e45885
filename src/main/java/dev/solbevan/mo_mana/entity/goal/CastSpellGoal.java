package dev.solbevan.mo_mana.entity.goal;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;

import org.jetbrains.annotations.Nullable;

/**
 * The wizard's spell-casting goal. It picks a {@link WizardEntity.SpellPlan plan} for the target's range, and while winding up it kites: closing if the target is far, otherwise strafing and backing off
 * when it is close, always facing the target. When the wind-up ends it re-reads the target's range to choose the spell's form, then casts.
 */
public class CastSpellGoal extends class_1352 {
    private final WizardEntity wizard;
    private int windUp;
    private int cooldown;
    @Nullable
    private WizardEntity.SpellPlan plan;
    private boolean strafeLeft;
    private int strafeFlip;

    public CastSpellGoal(WizardEntity wizard) {
        this.wizard = wizard;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private static MoManaConfig.Wizard cfg() {
        return MoManaConfig.get().wizard;
    }

    @Override
    public boolean method_6264() {
        // The cooldown counts down only while the goal is idle and asking to start, one tick per
        // check.
        if (this.cooldown > 0) {
            this.cooldown--;
            return false;
        }
        class_1309 target = this.wizard.method_5968();
        // The null test repeats what hasLiveTarget checks so the compiler accepts target as
        // non-null below.
        if (!hasLiveTarget() || target == null) return false;

        // The plan is chosen from the range at start; release later re-picks only the form from
        // the range at that moment.
        WizardEntity.SpellPlan plan = this.wizard.planFor(this.wizard.method_5739(target));
        if (!canAfford(plan)) return false;
        this.plan = plan;
        return true;
    }

    @Override
    public boolean method_6266() {
        return this.windUp > 0 && hasLiveTarget();
    }

    @Override
    public void method_6269() {
        // Clamped to at least 1 so a zero or negative config value still gives one tick of wind-up
        // rather than a cast that never fires.
        this.windUp = Math.max(1, cfg().windUpTicks);
        this.strafeFlip = Math.max(1, cfg().strafeFlipTicks);
        this.wizard.showPose(this.plan);
    }

    @Override
    public void method_6268() {
        class_1309 target = this.wizard.method_5968();
        if (target == null) return;
        double distance = this.wizard.method_5739(target);
        face(target);
        if (cfg().kiteWhileCasting) move(target, distance);
        else this.wizard.method_5942().method_6340();

        // With windUp 3 the cast fires on the third tick: 2, 1, then 0 triggers release.
        if (--this.windUp > 0) return;
        release(distance);
    }

    @Override
    public void method_6270() {
        this.wizard.showPose(null);
        this.plan = null;
        this.windUp = 0;
        // Only set here if release did not already start a cooldown, so an interrupted wind-up
        // still pays recovery without overwriting one that is running.
        if (this.cooldown <= 0) this.cooldown = Math.max(1, cfg().recoveryTicks);
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    private void move(class_1309 target, double distance) {
        MoManaConfig.Wizard cfg = cfg();

        // Weave from side to side; too far means close in, too near means back off.
        if (--this.strafeFlip <= 0) {
            this.strafeFlip = Math.max(1, cfg.strafeFlipTicks);
            this.strafeLeft = !this.strafeLeft;
        }

        if (distance > cfg.engageWithin) {
            this.wizard.method_5942().method_6335(target, 1.0D);
            return;
        }

        this.wizard.method_5942().method_6340();
        // Math.abs keeps the backward push negative even if the multiplier is configured negative.
        float forward = distance < cfg.retreatWithin ? (float) -Math.abs(cfg.retreatSpeedMultiplier) : 0.0F;
        float strafe = this.strafeLeft ? 0.5F : -0.5F;
        this.wizard.method_5962().method_6243(forward, strafe);
    }

    private void face(class_1309 target) {
        this.wizard.method_5988().method_6226(target, 30.0F, 30.0F);
        // Yaw and body yaw are copied from the head yaw so the wizard turns fully, not just its head.
        this.wizard.method_36456(this.wizard.field_6241);
        this.wizard.field_6283 = this.wizard.field_6241;
    }

    private void release(double distance) {
        this.wizard.showPose(null);

        // The wind-up may have brought the target inside the minimum cast range; the shot is then dropped.
        if (this.plan != null && distance >= cfg().minimumCastRange) {
            // Rune, commitment and favoured come from the start-time plan; only the form follows
            // the current distance.
            WizardEntity.SpellPlan castPlan = new WizardEntity.SpellPlan(this.plan.rune(), this.wizard.formFor(distance),
                    this.plan.commitment(), this.plan.favoured());
            this.wizard.cast(castPlan);
        }

        this.plan = null;
        this.cooldown = Math.max(1, cfg().recoveryTicks);
    }

    private boolean hasLiveTarget() {
        class_1309 target = this.wizard.method_5968();
        return target != null && target.method_5805() && this.wizard.method_6057(target);
    }

    private boolean canAfford(WizardEntity.SpellPlan plan) {
        ManaData data = ManaManager.of(this.wizard);
        // A plan must sit between the wizard's minimum commitment and the most mana it can cast
        // now.
        return plan.commitment() >= this.wizard.minimumCommitment()
                && plan.commitment() <= data.getMaximumCastableMana();
    }

}
