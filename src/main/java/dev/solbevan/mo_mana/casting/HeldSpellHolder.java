package dev.solbevan.mo_mana.casting;

/**
 * Implemented on players by PlayerEntityMixin; the held spell is created on first use.
 */
public interface HeldSpellHolder {

    /**
     * The mo_mana$ prefix keeps this mixin-added method apart from the player's own methods.
     */
    HeldSpell mo_mana$getHeldSpell();
}
