/*
 * Spell that spawns ConjuredEntity creatures near the caster and binds each successful spawn to
 * the caster with a lifetime, a name and manipulation decorations. The caster's summon count is
 * limited and the cast sound plays only if at least one creature appeared. A catastrophe instead
 * releases unbound conjured creatures around the catastrophe origin.
 */
package dev.solbevan.mo_mana.form;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.entity.ConjuredEntity;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.SummonedEntity;
import dev.solbevan.mo_mana.entity.Summons;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.sound.SpellSounds;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_124;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Mana bound into creatures that serve the caster until their lifetime runs out.
 */
public class SummonForm extends SpellForm {
    public SummonForm() {
        super("summon");
    }

    @Override
    public boolean cast(SpellContext context) {
        class_3218 world = context.world();
        ManaManipulation manipulation = context.composition().manipulation();
        int count = SpellScaling.summonCount(context.count());
        int lifetime = SpellScaling.summonLifetimeTicks(context.duration());
        // The anchor is two blocks along the aim direction from the caster's position, and the
        // cast sound plays there.
        class_243 anchor = context.caster().method_19538().method_1019(context.direction().method_1021(2.0));

        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // The scatter widens with the count. For 3 creatures, each horizontal offset is (draw
            // - 0.5) * 4, so up to two blocks either way, plus 0.6 upward.
            class_243 at = anchor.method_1031((world.field_9229.method_43058() - 0.5) * (1.0 + count), 0.6,
                    (world.field_9229.method_43058() - 0.5) * (1.0 + count));
            ConjuredEntity conjured = new ConjuredEntity(ModEntities.CONJURED.get(), world);
            conjured.method_5808(at.field_1352, at.field_1351, at.field_1350, context.caster().method_36454(), 0.0F);
            conjured.conjureFrom(context.composition().manipulationRune(), context.composition().tier(), context.power());
            // Binding, the impact and counting happen only when the world accepts the spawn, so
            // rejected entities never count toward success.
            if (world.method_8649(conjured)) {
                bind(conjured, context, manipulation, lifetime);
                manipulation.spawnImpact(context, conjured.method_19538(), 1.0, context.power());
                spawned++;
            }
        }

        if (spawned > 0) {
            // The limit is enforced after the new summons exist, keyed by the caster's method_5667
            // value.
            Summons.enforceLimit(world, context.caster().method_5667());
            SpellSounds.cast(world, anchor, manipulation, context.composition().tier());
        }
        return spawned > 0;
    }

    private static void bind(class_1308 mob, SpellContext context, ManaManipulation manipulation, int lifetime) {
        ((SummonedEntity) mob).mo_mana$makeSummon(context.caster().method_5667(), manipulation.id(), lifetime);
        mob.method_5665(class_2561.method_43469("entity.mo_mana.summon_name", context.caster().method_5477(), manipulation.displayName())
                .method_27692(class_124.field_1075));
        mob.method_5880(false);
        mob.method_5952(false);
        // This runs last, after the name and both false flags are set.
        manipulation.decorateSummon(context, mob);
    }

    @Override
    public void applyFormCatastrophe(CatastropheContext context) {
        class_3218 world = context.world();
        // The count is truncated toward zero: strength 0 gives 1 creature, and 0.7 gives (int) 2.4
        // = 2.
        int count = (int) (1.0 + 2.0 * context.strength());
        for (int i = 0; i < count; i++) {
            class_243 at = context.origin().method_1031((world.field_9229.method_43058() - 0.5) * 4.0, 0.5,
                    (world.field_9229.method_43058() - 0.5) * 4.0);
            ConjuredEntity loose = new ConjuredEntity(ModEntities.CONJURED.get(), world);
            loose.method_5808(at.field_1352, at.field_1351, at.field_1350, 0.0F, 0.0F);
            loose.conjureFrom(context.rune(), context.tier(), 1.0 + context.strength());
            // These creatures skip bind, so they get no owner, lifetime or name. Each one that
            // spawns receives the caster through method_5980.
            if (world.method_8649(loose)) {
                loose.method_5980(context.caster());
            }
        }
    }
}
