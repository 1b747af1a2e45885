/*
 * Sends the wizard on a single path away from a live target that has come within the configured
 * retreat distance. The start check asks class_5532 for a spot within HORIZONTAL_SEARCH blocks
 * horizontally and VERTICAL_SEARCH vertically, given the target's position, and keeps it only if
 * it is at least as far from the target as the wizard is now. The path is issued once, at start,
 * at the retreat speed multiplier. The goal then runs until navigation goes idle, and stops
 * navigation on exit.
 */
package dev.solbevan.mo_mana.entity.goal;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.WizardEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_243;
import net.minecraft.class_5532;

/**
 * Backs the wizard off when a target comes within its retreat distance.
 */
public class KeepDistanceGoal extends class_1352 {
    private static final int HORIZONTAL_SEARCH = 12;
    private static final int VERTICAL_SEARCH = 5;

    private final WizardEntity wizard;

    private double targetX;
    private double targetY;
    private double targetZ;

    public KeepDistanceGoal(WizardEntity wizard) {
        this.wizard = wizard;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.wizard.method_5968();
        if (target == null || !target.method_5805()) return false;
        if (this.wizard.method_5739(target) > MoManaConfig.get().wizard.retreatWithin) return false;

        class_243 away = class_5532.method_31511(this.wizard, HORIZONTAL_SEARCH, VERTICAL_SEARCH, target.method_19538());
        if (away == null) return false;
        // Only retreat somewhere that actually puts more distance between the pair.
        if (target.method_5707(away) < target.method_5858(this.wizard)) return false;

        this.targetX = away.field_1352;
        this.targetY = away.field_1351;
        this.targetZ = away.field_1350;
        return true;
    }

    @Override
    public void method_6269() {
        this.wizard.method_5942().method_6337(this.targetX, this.targetY, this.targetZ,
                MoManaConfig.get().wizard.retreatSpeedMultiplier);
    }

    @Override
    public boolean method_6266() {
        // The target is not checked again here, so a started retreat runs to its end even if the
        // target dies or follows.
        return !this.wizard.method_5942().method_6357();
    }

    @Override
    public void method_6270() {
        this.wizard.method_5942().method_6340();
    }
}
