package dev.solbevan.mo_mana.client;

import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.network.PreparedSpellS2CPayload;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side mirror of the held spell and the queue behind it. Updated from
 * {@link PreparedSpellS2CPayload}; {@link PreparedSpellS2CPayload#EMPTY} clears it.
 */
public final class ClientPreparedSpell {

    private static PreparedSpellS2CPayload spell = PreparedSpellS2CPayload.EMPTY;

    private ClientPreparedSpell() {}

    public static void update(PreparedSpellS2CPayload payload) {
        spell = payload;
    }

    /** Whether a spell is held: rune and form both set. */
    public static boolean isPresent() {
        return spell.isPresent();
    }

    /** The held rune, resolved when asked; null if nothing is held or the id is unknown. */
    public static @Nullable RuneDefinition rune() {
        // Looked up on each call, not cached, so an id that reaches the registry after the payload
        // arrives still resolves.
        return spell.rune() == null ? null : RuneDefinitionRegistry.get(spell.rune());
    }

    public static @Nullable SpellForm form() {
        // Same lookup as rune(): null when nothing is held or the form id is not registered.
        return spell.form() == null ? null : SpellFormRegistry.get(spell.form());
    }

    /** Mana committed, before the rune's surcharge. */
    public static double committedMana() {
        return spell.committedMana();
    }

    /**
     * Null unless a tier is locked; the tier then follows the committed mana, as in
     * PreparedSpell.describe.
     */
    public static @Nullable ManipulationTier lockedTier() {
        return spell.lockedTier();
    }

    public static int recastChain() {
        return spell.recastChain();
    }

    /** Spells waiting behind the held one. */
    public static int queuedCount() {
        return spell.queuedCount();
    }
}
