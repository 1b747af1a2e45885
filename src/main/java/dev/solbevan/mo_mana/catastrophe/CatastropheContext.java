package dev.solbevan.mo_mana.catastrophe;

import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.manipulation.TierThresholds;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.spell.SpellMagnitude;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Everything a {@link CatastropheEffect} needs to produce its aftermath, plus the caster and the
 * spell being cast.
 *
 * @param form              the cast form shaping the catastrophe.
 * @param manaDebt          raw overdraw ({@code max(0, -manaAfter)}).
 * @param debtSeverity      {@code manaDebt / maxMana}.
 * @param effectiveDebtSeverity debt severity weighted by the rune's overdraw instability.
 * @param strength          effect strength, severity-scaled by default. Rewritable via
 *                          {@link #withStrength} or {@link SpellForm#adjustCatastrophe}.
 * @param origin            the cast origin for area catastrophes. Rewritable via
 *                          {@link #withOrigin} or {@link SpellForm#adjustCatastrophe}.
 * @param direction         the direction the spell was cast in.
 * @param targetPosition    the aimed-at position.
 */
public record CatastropheContext(
        class_3218 world,
        class_1309 caster,
        RuneDefinition rune,
        SpellForm form,
        double committedMana,
        double manaBefore,
        double manaAfter,
        double manaDebt,
        double debtSeverity,
        double effectiveDebtSeverity,
        double strength,
        class_243 origin,
        class_243 direction,
        class_243 targetPosition) {

    /** {@link #caster} as a player, or {@code null} for a non-player caster. */
    public @Nullable class_3222 casterPlayer() {
        // Yields null for any caster that is not a server player, so callers must null-check
        // before player-only effects.
        return caster instanceof class_3222 player ? player : null;
    }

    /**
     * Comes from the rune rather than the form, so rewriting the form in adjustCatastrophe does
     * not change it.
     */
    public ManaManipulation manipulation() {
        return rune.manipulation();
    }

    /**
     * Recomputed from the caster's current max mana and efficiency on each call, so it can differ
     * from the tier the spell was composed at if those stats changed.
     */
    public ManipulationTier tier() {
        ManaData mana = ManaManager.of(caster);
        return TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency())
                .tierFor(committedMana);
    }

    /**
     * Derived from caster, manipulation and the recomputed tier; it inherits the same per-call
     * recomputation.
     */
    public SpellMagnitude magnitude() {
        return SpellMagnitude.of(caster, manipulation(), tier());
    }

    /** Returns a copy with a rewritten cast {@link #origin}. */
    public CatastropheContext withOrigin(class_243 newOrigin) {
        // The record is immutable, so every field except origin is carried over unchanged; new
        // components must be added here too.
        return new CatastropheContext(world, caster, rune, form, committedMana, manaBefore,
                manaAfter, manaDebt, debtSeverity, effectiveDebtSeverity, strength, newOrigin,
                direction, targetPosition);
    }

    /** Returns a copy with a rewritten {@link #strength}. */
    public CatastropheContext withStrength(double newStrength) {
        // Same full copy as withOrigin with only strength replaced; both must be kept in step with
        // the component list.
        return new CatastropheContext(world, caster, rune, form, committedMana, manaBefore,
                manaAfter, manaDebt, debtSeverity, effectiveDebtSeverity, newStrength, origin,
                direction, targetPosition);
    }
}
