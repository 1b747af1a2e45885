package dev.solbevan.mo_mana.client;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.casting.ActiveCast;
import dev.solbevan.mo_mana.casting.CastStage;
import dev.solbevan.mo_mana.casting.HeldSpell;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.network.BeginCompositionC2SPayload;
import dev.solbevan.mo_mana.network.CancelCompositionC2SPayload;
import dev.solbevan.mo_mana.network.CompositionProgressC2SPayload;
import dev.solbevan.mo_mana.network.DiscardSpellC2SPayload;
import dev.solbevan.mo_mana.network.PrepareSpellC2SPayload;
import dev.solbevan.mo_mana.network.RecastSpellC2SPayload;
import dev.solbevan.mo_mana.network.ReleaseSpellC2SPayload;
import dev.solbevan.mo_mana.rune.RuneDefinition;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/** Client-side spell composition and casting requests. */
public final class ClientCastingManager {

    /**
     * Session ids increase with each composition so stale cancellations for an older session can
     * be told apart.
     */
    private static final AtomicInteger SESSION_COUNTER = new AtomicInteger();
    private static @Nullable ActiveCast activeCast;

    private ClientCastingManager() {}

    public static @Nullable ActiveCast activeCast() {
        return activeCast;
    }

    public static CastStage stage() {
        return activeCast == null ? CastStage.IDLE : activeCast.stage();
    }

    public static boolean isComposing() {
        return stage().isActive();
    }

    /** Whether the active composition was opened as {@linkplain #beginComposition(boolean) queueing}. */
    public static boolean isQueueing() {
        return activeCast != null && activeCast.queueing();
    }

    /** Whether the player is sneaking while a spell is prepared, asking to queue the next one. */
    public static boolean queueRequested() {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && player.method_5715() && ClientPreparedSpell.isPresent();
    }

    /** Starts a new composition session. Ignored while another is in progress. */
    public static void beginComposition() {
        beginComposition(false);
    }

    /**
     * Starts a new composition session.
     *
     * @param queueing open the composition as a queued cast; refused with a message when five
     *                 spells are already queued.
     */
    public static void beginComposition(boolean queueing) {
        class_310 client = class_310.method_1551();
        // Dead or spectating players, or a composition already in progress, cannot open a new
        // session.
        if (client.field_1724 == null || !client.field_1724.method_5805() || client.field_1724.method_7325()
                || isComposing()) {
            return;
        }
        // Five is the fixed queue limit; the refusal shows as an action-bar message.
        if (queueing && ClientPreparedSpell.queuedCount() >= HeldSpell.MAX_QUEUED) {
            client.field_1724.method_7353(class_2561.method_43471("message.mo_mana.queue_full"), true);
            return;
        }
        int sessionId = SESSION_COUNTER.incrementAndGet();
        activeCast = new ActiveCast(sessionId, System.currentTimeMillis(), queueing);
        // Stages advance strictly: manipulation, then mana, then form; each selector checks its
        // expected stage first.
        activeCast.setStage(CastStage.DRAWING_MANIPULATION);
        NetworkManager.sendToServer(new BeginCompositionC2SPayload(sessionId, queueing));
    }

    public static void selectRune(RuneDefinition rune) {
        if (activeCast == null || activeCast.stage() != CastStage.DRAWING_MANIPULATION) return;
        activeCast.setRune(rune);
        activeCast.setStage(CastStage.SELECTING_MANA);
        reportProgress();
    }

    private static void reportProgress() {
        if (activeCast == null) return;
        RuneDefinition rune = activeCast.rune();
        // Sends stage and tier ordinals, so the enum order must match on both sides.
        NetworkManager.sendToServer(new CompositionProgressC2SPayload(
                activeCast.stage().ordinal(),
                rune == null ? null : rune.id(),
                ClientManaState.thresholds().tierFor(activeCast.selectedMana()).ordinal()));
    }

    public static void commitMana(double amount) {
        if (activeCast == null || activeCast.stage() != CastStage.SELECTING_MANA) return;
        activeCast.setSelectedMana(amount);
        activeCast.setStage(CastStage.DRAWING_FORM);
        reportProgress();
    }

    public static void selectForm(SpellForm form) {
        if (activeCast == null || activeCast.stage() != CastStage.DRAWING_FORM) return;
        activeCast.setForm(form);
        activeCast.setStage(CastStage.PREPARING);
        NetworkManager.sendToServer(new PrepareSpellC2SPayload(
                activeCast.sessionId(), activeCast.rune().id(), form.id(), activeCast.selectedMana()));
        // The client forgets the session once preparation is sent; the server holds the prepared
        // spell afterward.
        activeCast = null;
    }

    public static void cancelComposition() {
        if (activeCast == null) return;
        reset();
        NetworkManager.sendToServer(new CancelCompositionC2SPayload());
    }

    public static void reset() {
        activeCast = null;
    }

    /**
     * Only cancels if the ids match, so a late server cancel for an old session leaves a newer one
     * intact.
     */
    public static boolean cancelComposition(int expectedSessionId) {
        if (activeCast == null || activeCast.sessionId() != expectedSessionId) return false;
        reset();
        return true;
    }

    /** Asks the server to release the prepared spell at the crosshair target. No-op without a player. */
    public static void releaseSpell() {
        if (class_310.method_1551().field_1724 == null) return;
        NetworkManager.sendToServer(new ReleaseSpellC2SPayload(crosshairTarget()));
    }

    /** Asks the server to recast the last spell, optionally queueing it. No-op without a player. */
    public static void recastSpell(boolean queueing) {
        if (class_310.method_1551().field_1724 == null) return;
        NetworkManager.sendToServer(new RecastSpellC2SPayload(queueing));
    }

    /** Asks the server to discard the prepared spell. No-op without a player. */
    public static void discardSpell() {
        if (class_310.method_1551().field_1724 == null) return;
        NetworkManager.sendToServer(new DiscardSpellC2SPayload());
    }

    /** Crosshair hit position, or {@code null} when aiming at nothing. */
    private static @Nullable class_243 crosshairTarget() {
        class_239 hit = class_310.method_1551().field_1765;
        // A MISS hit counts as no target, sent as null.
        return hit == null || hit.method_17783() == class_239.class_240.field_1333 ? null : hit.method_17784();
    }
}
