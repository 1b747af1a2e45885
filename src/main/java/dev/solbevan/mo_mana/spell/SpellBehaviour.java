package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.casting.SpellContext;

/**
 * A signature spell bound to one rune and form pair in {@link SpellBehaviourRegistry}.
 */
@FunctionalInterface
public interface SpellBehaviour {

    /** Casts the spell; {@code false} leaves the cast unhandled, so the form casts instead. */
    boolean cast(SpellContext context);
}
