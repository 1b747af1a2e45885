/*
 * Area spell delivered at the caster's target point, where the manipulation hits entities, the
 * world and impact effects before the impact sound plays. On a catastrophe it moves the origin to
 * a random spot around the caster instead.
 */
package dev.solbevan.mo_mana.form;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.sound.SpellSounds;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Mana released as an eruption at the targeted point.
 */
public class BlastForm extends SpellForm {
    public BlastForm() {
        super("blast");
    }

    @Override
    public boolean cast(SpellContext context) {
        class_3218 world = context.world();
        ManaManipulation manipulation = context.composition().manipulation();
        // The area is scaled with factor 0.8 here, against 1.0 for the nova form.
        double radius = SpellScaling.radius(context.area(), 0.8);
        class_243 center = context.targetPosition();
        applyArea(context, center, radius);
        SpellSounds.impact(world, center, manipulation, context.composition().tier());
        // This reports success even when nothing stood inside the radius.
        return true;
    }

    @Override
    public CatastropheContext adjustCatastrophe(CatastropheContext context) {
        class_3218 world = context.world();
        // The spread grows with strength. At 0.5 the scatter is 2 + 3 = 5, so a draw of 0.9 moves
        // the origin (0.9 - 0.5) * 5 = 2 blocks on that axis, and the height stays at the
        // caster's.
        double scatter = 2.0 + 6.0 * context.strength();
        class_243 misplaced = context.caster().method_19538().method_1031((world.field_9229.method_43058() - 0.5) * scatter, 0.0,
                (world.field_9229.method_43058() - 0.5) * scatter);
        return context.withOrigin(misplaced);
    }
}
