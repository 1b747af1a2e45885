package dev.solbevan.mo_mana.rune;

/**
 * Implemented on players by PlayerEntityMixin; the rune knowledge is created on first use.
 */
public interface RuneKnowledgeHolder {

    /**
     * The mo_mana$ prefix keeps this from clashing with other methods mixed into the player.
     */
    RuneKnowledge mo_mana$getRuneKnowledge();
}
