/*
 * Project manipulation: it draws its trail with one fixed particle, deals damage of the PROJECT
 * type credited to the caster, and afflicts a target for a time scaled by intensity. Its
 * catastrophe table holds three Recoil entries of rising severity, each with larger damage and
 * radius.
 */
package dev.solbevan.mo_mana.manipulation;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheEffect;
import dev.solbevan.mo_mana.catastrophe.CatastropheTable;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Project - raw mana thrown as force: no element to speak of, only the hit itself.
 */
public class ProjectManipulation extends ManaManipulation {

    public ProjectManipulation() {
        super("project", 0x934CFF);
    }

    @Override
    public class_2394 trailParticle() {
        return class_2398.field_11207;
    }

    @Override
    public class_1282 damageSource(SpellContext context) {
        return ModDamageTypes.source(context.world(), ModDamageTypes.PROJECT, context.caster());
    }

    @Override
    public void afflict(class_3218 world, @Nullable class_1297 source, class_1297 target, SpellMagnitude magnitude,
            double intensity) {
        // The base duration in ticks is multiplied by intensity and truncated toward zero, so 100
        // ticks at intensity 0.5 gives 50.
        int ticks = (int) (SpellScaling.effectDurationTicks(magnitude.duration(), 1.0) * intensity);
        ManaAfflictions.apply(target, id(), ticks, SpellScaling.afflictionAmplifier(magnitude, intensity));
    }

    // -- Catastrophes --------------------------------------------------------------------------

    @Override
    public CatastropheTable catastropheTable() {
        // Severity 1 has radius 0, so only the caster is hurt; severities 2 and 3 also hit
        // everyone in reach.
        return new CatastropheTable()
            .add(new Recoil(1.0, 2.0, 0.0, 1), 3.0)
            .add(new Recoil(2.0, 4.0, 4.0, 2), 2.0, 0.35)
            .add(new Recoil(4.0, 6.0, 8.0, 3), 1.5, 0.9);
    }

    /**
     * The thrown mana snaps back: the caster takes the hit, and from the middle severity on,
     * everyone within the radius takes a share by falloff.
     */
    private record Recoil(double damage, double damagePerStrength, double radius, int severity)
            implements CatastropheEffect {
        @Override
        public void apply(CatastropheContext ctx) {
            class_3218 world = ctx.world();
            class_243 at = ctx.origin();
            double strength = ctx.strength();
            // The catastrophe's damage source has no attacking entity.
            class_1282 source = ModDamageTypes.source(world, ModDamageTypes.PROJECT, null);
            SpellEffects.damage(ctx.caster(), source, damage + damagePerStrength * strength);
            // Affliction ticks grow with severity and strength: severity 2 at strength 1 gives 60
            // + 100 * 2 * 1 = 260 ticks.
            ManaAfflictions.apply(ctx.caster(), ManaManipulations.PROJECT.id(), (int) (60 + 100 * severity * strength),
                severity);
            // Reach grows with strength: radius 4 at strength 1 gives 8, while radius 0 stays 0
            // and skips the loop.
            double reach = radius * (1 + strength);
            if (reach > 0) {
                for (class_1297 entity : SpellEffects.entitiesAround(world, ctx.caster(), at, reach)) {
                    // Each entity takes the full recoil damage scaled by falloff from the origin;
                    // at severity 2 and strength 1 that is 2 + 4 * 1 = 6 before falloff.
                    SpellEffects.damage(entity, source, (damage + damagePerStrength * strength)
                        * SpellEffects.falloff(at, entity, reach));
                }
            }
            // The particle count is 40 per severity, and the horizontal spread widens with reach.
            world.method_14199(class_2398.field_11207, at.field_1352, at.field_1351, at.field_1350,
                40 * severity, 0.5 + reach / 2, 0.8, 0.5 + reach / 2, 0.2);
        }

        @Override
        public class_2561 description() {
            // Any severity above 2 falls through to the severe key.
            return class_2561.method_43471(switch (severity) {
                case 1 -> "catastrophe.mo_mana.project.minor";
                case 2 -> "catastrophe.mo_mana.project";
                default -> "catastrophe.mo_mana.project.severe";
            });
        }
    }
}
