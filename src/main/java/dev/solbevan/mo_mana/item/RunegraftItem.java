/*
 * Item form of a runegraft for one spell school and tier. asGraft turns it into a Runegraft record
 * for the runegrafts component. Its tooltip shows the tier's power as a whole percentage and an
 * apply hint. A last line marks GREATER grafts as final and every other tier as upgradeable.
 */
package dev.solbevan.mo_mana.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * A runegraft (see {@link RunegraftTier}) of one spell school and tier.
 */
public class RunegraftItem extends class_1792 {
    /**
     * Both are set once in the constructor and carried into each Runegraft that asGraft builds.
     */
    private final SpellSchool school;
    private final RunegraftTier tier;

    public RunegraftItem(SpellSchool school, RunegraftTier tier, class_1792.class_1793 settings) {
        super(settings);
        this.school = school;
        this.tier = tier;
    }

    public SpellSchool school() {
        return school;
    }

    public RunegraftTier tier() {
        return tier;
    }

    /** This graft as a {@link Runegraft} entry. */
    public Runegraft asGraft() {
        return new Runegraft(school, tier);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
            class_1836 type) {
        tooltip.add(class_2561
                .method_43469("item.mo_mana.runegraft.bonus", percent(tier.power()), school.displayName())
                .method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43471("item.mo_mana.runegraft.apply")
                .method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43471(tier == RunegraftTier.GREATER
                ? "item.mo_mana.runegraft.final"
                : "item.mo_mana.runegraft.upgradeable").method_27692(class_124.field_1063));
    }

    /**
     * Rounds after scaling, so 0.15 gives 15 and "15%", and float noise such as 7.000000000000001
     * rounds to 7.
     */
    private static String percent(double value) {
        return Math.round(value * 100) + "%"; // fraction as a whole percentage
    }
}
