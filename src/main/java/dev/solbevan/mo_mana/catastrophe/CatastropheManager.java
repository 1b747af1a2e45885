/*
 * Decides whether an overdrawn spell backfires and, if it does, carries out the backlash. resolve
 * takes the debt from the spell's negative mana after casting, divides it by the caster's max mana
 * and weights it by the rune's tier-dependent instability. chanceForSeverity turns that into a
 * probability, which the caster's resistance then scales down before one draw from the world's
 * random. On a hit it builds a context, lets the form rewrite it, then applies a table effect
 * followed by the form's own catastrophe.
 */
package dev.solbevan.mo_mana.catastrophe;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;

import net.minecraft.class_5819;

/**
 * Rolls catastrophe chance and resolves the backlash for an overdrawn spell.
 *
 * <p>Chance curve: {@code min(maxChance, 1 - exp(-(severity / curveScale) ^ curveExponent))},
 * and zero at or below {@code severityFloor}.
 */
public final class CatastropheManager {

    private CatastropheManager() {}

    /** Probability of catastrophe for a given {@code debtSeverity}, before resistance. */
    public static double chanceForSeverity(double debtSeverity) {
        MoManaConfig.Catastrophe cfg = MoManaConfig.get().catastrophe;
        if (debtSeverity <= cfg.severityFloor) return 0.0;
        // The 1e-6 floor stops a zero or negative curveScale from dividing by zero; e.g. severity
        // 0.5, scale 1, exponent 2 gives 1 - exp(-0.25), about 0.22, unless the floor or maxChance
        // cuts in.
        double normalised = debtSeverity / Math.max(1e-6, cfg.curveScale);
        double chance = 1.0 - Math.exp(-Math.pow(normalised, cfg.curveExponent));
        return Math.min(cfg.maxChance, chance);
    }

    /** Debt relative to the mana pool, weighted by the rune's instability. */
    public static double effectiveSeverity(double manaDebt, double maxMana, double runeInstability) {
        // Zero debt or an empty pool yields zero, and negative instability is clamped to zero;
        // e.g. debt 50, max 200, instability 1.5 gives 0.375.
        if (manaDebt <= 0.0 || maxMana <= 0.0) return 0.0;
        double severity = manaDebt / maxMana;
        return severity * Math.max(0.0, runeInstability);
    }

    /**
     * Rolls for catastrophe; if it fires, lets the form adjust the context, applies an effect
     * picked from the manipulation's {@link CatastropheTable}, then the form's own catastrophe.
     */
    public static CatastropheResult resolve(SpellContext spell) {
        MoManaConfig.Catastrophe cfg = MoManaConfig.get().catastrophe;
        if (!cfg.enabled) return CatastropheResult.safe(0.0);

        ManaData mana = ManaManager.of(spell.caster());
        RuneDefinition rune = spell.rune();

        // Only a negative manaAfter is debt; manaAfter -30 gives 30.
        double debt = Math.max(0.0, -spell.manaAfter());
        if (debt <= 0.0) return CatastropheResult.safe(0.0);

        // The 1e-6 floor makes a zero pool give a huge severity instead of a division by zero.
        double maxMana = Math.max(1e-6, mana.getMaxMana());
        double severity = debt / maxMana;
        ManipulationTier tier = spell.composition().tier();
        double effectiveSeverity = severity * rune.overdrawInstability(tier);
        // Resistance is clamped to [0,1], so 0.25 keeps 75% of the chance and 1 or more reduces it
        // to zero.
        double chance = chanceForSeverity(effectiveSeverity)
                * (1.0 - clamp01(mana.getCatastropheResistance()));

        class_5819 random = spell.world().method_8409();
        double roll = random.method_43058();
        if (roll >= chance) {
            return new CatastropheResult(false, chance, roll, 0.0, null);
        }

        // Strength grows linearly with weighted severity up to maxStrength.
        double strength = Math.min(cfg.maxStrength, effectiveSeverity * cfg.severityToStrength);

        ManaManipulation manipulation = rune.manipulation();
        SpellForm form = spell.composition().form();
        CatastropheContext ctx = new CatastropheContext(
                spell.world(),
                spell.caster(),
                rune,
                form,
                spell.committedMana(),
                spell.manaBefore(),
                spell.manaAfter(),
                debt,
                severity,
                effectiveSeverity,
                strength,
                spell.origin(),
                spell.direction(),
                spell.targetPosition());

        // The form adjusts before anything applies, so both the table effect and the form
        // catastrophe see the rewritten origin and strength, and the result reports the adjusted
        // strength.
        ctx = form.adjustCatastrophe(ctx);

        // The pick returns null only for an empty table, leaving just the form catastrophe to run.
        CatastropheEffect effect =
                manipulation.catastropheTable().pick(random, effectiveSeverity);
        if (effect != null) {
            effect.apply(ctx);
        }
        form.applyFormCatastrophe(ctx);

        return new CatastropheResult(
                true, chance, roll, ctx.strength(), effect == null ? null : effect.description());
    }

    private static double clamp01(double v) {
        return Math.min(1.0, Math.max(0.0, v));
    }
}
