package dev.solbevan.mo_mana.form;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheContext;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.spell.SpellEffects;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * The shape we bind around the mana: where it goes and how it is delivered.
 * Forms do not themselves deal with damage; they apply the manipulation they were given.
 */
public abstract class SpellForm {
    /**
     * Also the source of the translation key and the rune id, so changing the path changes both.
     */
    private final class_2960 id;

    protected SpellForm(String path) {
        this.id = MoMana.id(path);
    }

    public final class_2960 id() {
        return id;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("form.mo_mana." + id.method_12832());
    }

    /**
     * The rune that inscribes this form in a spell circle; {@link #runeId()} is never null.
     */
    public final class_2960 runeId() {
        return MoMana.id("form/" + id.method_12832());
    }

    /**
     * Performs the spell. Returns whether it took at least partial effect.
     */
    public abstract boolean cast(SpellContext context);

    /**
     * Whether the caster should be protected from the manipulation. Always true for forms centered
     * on the caster; otherwise decided by the self-harm config setting.
     */
    public boolean sparesCaster() {
        // Aimed spells hurt their caster only when the config allows self-harm.
        return centeredOnCaster() || !MoManaConfig.get().casting.selfHarmFromAimedSpells;
    }

    /**
     * Whether this form centers its effect on the caster, making self-immunity unconditional.
     */
    public boolean centeredOnCaster() {
        return false;
    }

    /**
     * Applies the manipulation to every entity in the area, then to the world, then spawns the
     * impact effect.
     */
    protected static void applyArea(SpellContext context, class_243 center, double radius) {
        ManaManipulation manipulation = context.composition().manipulation();
        // Each entity receives the full power plus its falloff from the center; how falloff scales
        // the effect is left to the manipulation.
        for (class_1297 entity : SpellEffects.entitiesAround(context.world(), context.caster(), center, radius)) {
            manipulation.affectEntity(context, entity, context.power(), SpellEffects.falloff(center, entity, radius));
        }
        // Entities are handled before the world is changed, then the impact visual is spawned
        // last.
        manipulation.affectWorld(context, center, radius, context.power());
        manipulation.spawnImpact(context, center, radius, context.power());
    }

    /**
     * How the form reshapes a catastrophe's delivery. Defaults to leaving it unchanged.
     */
    public CatastropheContext adjustCatastrophe(CatastropheContext context) {
        return context;
    }

    /**
     * Performs the form-specific failure consequence. Defaults to no effect.
     */
    public void applyFormCatastrophe(CatastropheContext context) {
    }

    @Override
    public String toString() {
        return "SpellForm[" + id + "]";
    }
}
