package dev.solbevan.mo_mana.compat;

import dev.solbevan.mo_mana.config.MoManaConfig;

/**
 * Whether this mod or RPG Mana owns the mana pool. The config is read on every call, so switching
 * compat takes effect at once.
 */
public final class ManaCompat {

    private ManaCompat() {
    }

    /** RPG Mana owns the pool: the config lets it and the bridge resolved. */
    public static boolean deferred() {
        // Both must hold: with the bridge unresolved, this mod keeps the pool even when the config
        // defers.
        return MoManaConfig.get().compat.deferManaToRpgMana && RpgManaBridge.isAvailable();
    }

    /** The deferred pool is Iron's Spells mana, which takes a spell's full cost up front. */
    public static boolean overdrawImpossible() {
        return deferred() && RpgManaBridge.usingIronsMana();
    }
}
