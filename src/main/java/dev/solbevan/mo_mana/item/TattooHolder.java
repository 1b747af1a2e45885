package dev.solbevan.mo_mana.item;

/**
 * Implemented on players by PlayerEntityMixin; the tattoo data is created on first use.
 */
public interface TattooHolder {

    /**
     * The mo_mana$ prefix keeps this from clashing with other methods mixed into the player.
     */
    TattooData mo_mana$getTattoos();
}
