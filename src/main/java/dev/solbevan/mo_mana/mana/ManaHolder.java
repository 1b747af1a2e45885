package dev.solbevan.mo_mana.mana;

/**
 * Implemented on every living entity by LivingEntityMixin; the data is created on first use.
 */
public interface ManaHolder {

    /**
     * The mo_mana$ prefix keeps this from clashing with other methods mixed into the entity.
     */
    ManaData mo_mana$getManaData();
}
