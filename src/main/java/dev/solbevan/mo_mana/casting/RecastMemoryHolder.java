package dev.solbevan.mo_mana.casting;

/**
 * Implemented on players by PlayerEntityMixin; the recast memory is created on first use.
 */
public interface RecastMemoryHolder {

    /**
     * Prefixed like the held-spell accessor, as it is added onto the player class.
     */
    RecastMemory mo_mana$getRecastMemory();
}
