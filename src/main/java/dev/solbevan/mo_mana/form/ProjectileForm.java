/*
 * Spell delivered by spawning a SpellProjectileEntity that carries the composition, power and
 * radius until it hits something. A normal cast fires it along the aim direction, with a speed
 * taken from force. A catastrophe leaves the delivery context unchanged and instead launches a
 * weaker rogue projectile in a random direction from the catastrophe origin.
 */
package dev.solbevan.mo_mana.form;

import dev.solbevan.mo_mana.casting.SpellComposition;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.sound.SpellSounds;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Mana that moves: a fired bolt that carries the effect until it hits something.
 */
public class ProjectileForm extends SpellForm {
    public ProjectileForm() {
        super("projectile");
    }

    @Override
    public boolean cast(SpellContext context) {
        class_3218 world = context.world();
        ManaManipulation manipulation = context.composition().manipulation();
        double power = context.power();

        SpellProjectileEntity projectile = new SpellProjectileEntity(ModEntities.SPELL_PROJECTILE.get(), world);
        projectile.method_7432(context.caster());
        // Base settings come first, so the manipulation's configureProjectile call after this sees
        // a fully configured projectile and may change it. The radius uses factor 0.45 on the
        // area, and the last argument is 160 here against 120 for the rogue.
        projectile.configure(context.composition(), power, SpellScaling.radius(context.area(), 0.45),
                manipulation.projectileGravity(), 160);
        manipulation.configureProjectile(context, projectile);
        // The projectile spawns 0.6 along the aim direction from the cast origin rather than at
        // the origin itself.
        class_243 origin = context.origin().method_1019(context.direction().method_1021(0.6));
        projectile.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        projectile.method_18799(context.direction().method_1021(SpellScaling.projectileSpeed(context.force())));
        world.method_8649(projectile);

        SpellSounds.cast(world, origin, manipulation, context.composition().tier());
        return true;
    }

    @Override
    public CatastropheContext adjustCatastrophe(CatastropheContext context) {
        return context;
    }

    @Override
    public void applyFormCatastrophe(CatastropheContext context) {
        class_3218 world = context.world();
        // The horizontal components are a draw minus 0.5, and the vertical one is draw * 0.6 -
        // 0.2, so a 0.5 draw gives 0.1. The vector goes through method_1029 before it is scaled by
        // speed.
        class_243 wild = new class_243(world.field_9229.method_43058() - 0.5, world.field_9229.method_43058() * 0.6 - 0.2,
                world.field_9229.method_43058() - 0.5).method_1029();
        // Every rogue stat is 40% of the catastrophe magnitude: damage 10 gives power 4, and area
        // and force are scaled the same way.
        double power = context.magnitude().damage() * 0.4;
        SpellProjectileEntity rogue = new SpellProjectileEntity(ModEntities.SPELL_PROJECTILE.get(), world);
        rogue.method_7432(context.caster());
        rogue.configure(new SpellComposition(context.rune(), this, context.committedMana(), context.tier()), power,
                SpellScaling.radius(context.magnitude().area() * 0.4, 0.45), context.manipulation().projectileGravity(), 120);
        class_243 at = context.origin();
        rogue.method_5814(at.field_1352, at.field_1351, at.field_1350);
        rogue.method_18799(wild.method_1021(SpellScaling.projectileSpeed(context.magnitude().force() * 0.4)));

        world.method_8649(rogue);
    }
}
