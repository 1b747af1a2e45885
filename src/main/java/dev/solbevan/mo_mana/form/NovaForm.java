/*
 * Spell centered on the caster's own position rather than a target. Because centeredOnCaster is
 * true, SpellForm.sparesCaster always exempts the caster whatever the config says.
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
 * Mana released all around the caster.
 */
public class NovaForm extends SpellForm {
    public NovaForm() {
        super("nova");
    }

    @Override
    public boolean centeredOnCaster() {
        return true;
    }

    @Override
    public boolean cast(SpellContext context) {
        class_3218 world = context.world();
        ManaManipulation manipulation = context.composition().manipulation();
        double radius = SpellScaling.radius(context.area(), 1.0);
        // The target position is ignored, and the effect is centered on the caster.
        class_243 center = context.caster().method_19538();
        applyArea(context, center, radius);
        SpellSounds.impact(world, center, manipulation, context.composition().tier());
        return true;
    }

    @Override
    public CatastropheContext adjustCatastrophe(CatastropheContext context) {
        // Catastrophes strike at the caster with half again the strength, so 0.4 becomes 0.6. No
        // form-specific consequence is added.
        return context.withOrigin(context.caster().method_19538()).withStrength(context.strength() * 1.5);
    }
}
