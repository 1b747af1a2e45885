/*
 * Drives the server casting manager with the same payloads the client sends, then checks held
 * spells, the queue, messages, sounds, poses and mana. Before each test the player is placed at
 * its own coordinates with yaw and pitch zero, knows ignite, has 100 mana and has waited out the
 * cast cooldown. @AfterEach clears the composition, held spell and recall memory, then restores
 * the changed config values, ignite knowledge, mana, health and position. compose() and send()
 * both move mark, and told() reads only messages after mark, so every message check covers the
 * latest payload only.
 */
package dev.solbevan.mo_mana.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.network.BeginCompositionC2SPayload;
import dev.solbevan.mo_mana.network.CancelCompositionC2SPayload;
import dev.solbevan.mo_mana.network.CompositionCancelledS2CPayload;
import dev.solbevan.mo_mana.network.CompositionProgressC2SPayload;
import dev.solbevan.mo_mana.network.CastingPoseS2CPayload;
import dev.solbevan.mo_mana.network.DiscardSpellC2SPayload;
import dev.solbevan.mo_mana.network.PrepareSpellC2SPayload;
import dev.solbevan.mo_mana.network.RecastSpellC2SPayload;
import dev.solbevan.mo_mana.network.ReleaseSpellC2SPayload;
import dev.solbevan.mo_mana.network.SpellParticlePatternS2CPayload;
import dev.solbevan.mo_mana.rune.RecastUnlock;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledge;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;
import dev.solbevan.mo_mana.sound.ModSounds;

import host.Host;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_8779;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Composing, holding, queueing, releasing and recasting, as the client's payloads drive them. */
class ServerCastingManagerTest {
    private static final class_2960 IGNITE = RuneDefinitions.IGNITE.id();
    private static final class_2960 BLAST = SpellForms.BLAST.id();
    /**
     * Incremented before each use, so each composition in any test gets an id not used before.
     */
    private static int session = 6000;
    /**
     * Index into Host.messages() where the latest send began; told() reads from here on.
     */
    private static int mark;

    /**
     * Config values saved in enterArea so tests that change them can be undone in leaveArea.
     */
    private MoManaConfig.Casting casting;
    private long maxDuration;
    private int lifetime, maxChain;
    private class_3222 player;
    private class_243 home;
    private double mana;
    private boolean knewIgnite;

    @BeforeEach
    void enterArea() {
        Host.start();
        player = Host.player();
        casting = MoManaConfig.get().casting;
        maxDuration = casting.maxCastDurationMs;
        lifetime = casting.preparedSpellLifetimeTicks;
        maxChain = casting.maxRecastChain;
        home = player.method_19538();
        player.method_5814(6100.5, 64, 100.5);
        player.method_36456(0);
        Host.clientPlayer().method_36456(0);
        player.method_36457(0);
        Host.clientPlayer().method_36457(0);
        // unlockRune's result is negated, so knewIgnite is true only when the call did not newly
        // unlock ignite. leaveArea locks ignite again only when it was not already known.
        knewIgnite = !RuneKnowledgeManager.of(player).unlockRune(RuneDefinitions.IGNITE);
        mana = ManaManager.of(player).getCurrentMana();
        ManaManager.of(player).setCurrentMana(100);
        // Waits out the cast cooldown so the first cast in a test is not refused because of it.
        Host.tick(casting.castCooldownTicks);
    }

    @AfterEach
    void leaveArea() {
        // Composition, held and queued spells and recall memory are cleared first, so nothing
        // carries into the next test.
        ServerCastingManager.cancelComposition(player);
        ServerCastingManager.clearPrepared(player);
        ServerCastingManager.recall(player).clear();
        casting.maxCastDurationMs = maxDuration;
        casting.preparedSpellLifetimeTicks = lifetime;
        casting.maxRecastChain = maxChain;
        if (!knewIgnite) {
            RuneKnowledgeManager.of(player).lockRune(RuneDefinitions.IGNITE);
        }
        ManaManager.of(player).setCurrentMana(mana);
        player.method_5646();
        player.method_6033(player.method_6063());
        player.method_5814(home.field_1352, home.field_1351, home.field_1350);
    }

    /** What ClientCastingManager sends for one composition: begin, rune chosen, mana and form chosen. */
    private static void compose(boolean queueing, class_2960 rune, class_2960 form, double mana) {
        int id = ++session;
        // Set before the begin payload, so told() sees messages caused by all three payloads.
        mark = Host.messages().size();
        NetworkManager.sendToServer(new BeginCompositionC2SPayload(id, queueing));
        // Reports the rune as chosen at the SELECTING_MANA stage before PrepareSpell carries rune,
        // form and mana, matching the client's order.
        NetworkManager.sendToServer(new CompositionProgressC2SPayload(CastStage.SELECTING_MANA.ordinal(), rune, 0));
        NetworkManager.sendToServer(new PrepareSpellC2SPayload(id, rune, form, mana));
    }

    private static void send(class_8710 payload) {
        mark = Host.messages().size();
        NetworkManager.sendToServer(payload);
    }

    private <T extends class_8710> T last(Class<T> type) {
        List<class_8710> outbox = Host.outbox(player);
        // Walks the outbox from the newest end, so it returns the latest payload of the type, or
        // null if none was sent.
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (type.isInstance(outbox.get(i))) {
                return type.cast(outbox.get(i));
            }
        }
        return null;
    }

    /** Whether the player was told this since the last composition began (or, with a prefix, something starting so). */
    private static boolean told(String text) {
        List<String> since = Host.messages().subList(mark, Host.messages().size());
        // Text ending in a space is matched as a prefix with startsWith; any other text must equal
        // a whole message. For example, "Prepared " matches any message that begins with "Prepared
        // ".
        return text.endsWith(" ") ? since.stream().anyMatch(m -> m.startsWith(text)) : since.contains(text);
    }

    private HeldSpell held() {
        return ServerCastingManager.held(player);
    }

    @Test
    void aComposedRuneAndFormAreHeldWithMessageSoundAndPose() {
        int id = ++session;
        send(new BeginCompositionC2SPayload(id, false));
        // Beginning a composition alone already sends a pose at the manipulation-drawing stage.
        assertEquals(CastStage.DRAWING_MANIPULATION.ordinal(), last(CastingPoseS2CPayload.class).stage());
        send(new CompositionProgressC2SPayload(CastStage.SELECTING_MANA.ordinal(), IGNITE, 0));
        assertEquals(IGNITE, last(CastingPoseS2CPayload.class).rune());
        // Empties the sent list so the sound check below sees only what the prepare step sent.
        player.field_13987.sent.clear();
        send(new PrepareSpellC2SPayload(id, IGNITE, BLAST, 30));

        PreparedSpell spell = held().get();
        assertEquals(RuneDefinitions.IGNITE, spell.rune());
        assertEquals(SpellForms.BLAST, spell.form());
        assertEquals(30, spell.committedMana(), 1e-9);
        assertTrue(told("Prepared "));
        assertTrue(player.field_13987.sent.stream().anyMatch(p -> p instanceof class_2767 s && s.sound() == ModSounds.CAST_PREPARED));
        CastingPoseS2CPayload pose = last(CastingPoseS2CPayload.class);
        assertTrue(pose.holding());
        assertEquals(IGNITE, pose.rune());
    }

    @Test
    void badCompositionsAreRefusedWithTheirMessages() {
        RuneKnowledge knowledge = RuneKnowledgeManager.of(player);
        // lockRune's result tells whether condense was known. It is unlocked again right after
        // compose, before any assertion can fail and leave it locked.
        boolean knewCondense = knowledge.lockRune(RuneDefinitions.CONDENSE);
        compose(false, RuneDefinitions.CONDENSE.id(), BLAST, 30);
        if (knewCondense) {
            knowledge.unlockRune(RuneDefinitions.CONDENSE);
        }
        assertTrue(told("You don't know that rune."));
        // An id that names no registered rune.
        compose(false, class_2960.method_60655("mo_mana", "nothing"), BLAST, 30);
        assertTrue(told("Unknown rune."));
        compose(false, IGNITE, class_2960.method_60655("mo_mana", "cube"), 30);
        assertTrue(told("Unknown form."));
        // NaN is refused like any other amount that cannot be committed.
        compose(false, IGNITE, BLAST, Double.NaN);
        assertTrue(told("That much mana can't be committed."));
        knowledge.bindRune(RuneDefinitions.IGNITE);
        compose(false, IGNITE, BLAST, 30);
        // Unbound straight away so a failing assertion leaves no binding behind.
        knowledge.unbindRune(RuneDefinitions.IGNITE);
        assertTrue(told("That rune is bound."));
        // None of the five refused attempts left a held spell.
        assertNull(held().get());
    }

    @Test
    void fiveSpellsQueueBehindTheHeldOneAndDiscardPromotesTheNext() {
        // i runs from 0 to MAX_QUEUED, so MAX_QUEUED + 1 compositions. The first, not queueing, is
        // held with 10 mana; the rest queue with 11, 12 and so on, and the assertion expects five
        // of them.
        for (int i = 0; i <= HeldSpell.MAX_QUEUED; i++) {
            compose(i > 0, IGNITE, BLAST, 10 + i);
        }
        assertEquals(5, held().queuedCount());
        compose(true, IGNITE, BLAST, 30);
        assertTrue(told("The spell queue is full."));

        send(new DiscardSpellC2SPayload());
        assertTrue(told("Spell discarded."));
        // Discarding drops the held 10-mana spell and promotes the first queued one, which carries
        // 11.
        assertEquals(11, held().get().committedMana(), 1e-9);
        assertEquals(4, held().queuedCount());
    }

    @Test
    void compositionsAreCancelledAndExpireAndHeldSpellsDisperse() {
        int id = ++session;
        send(new BeginCompositionC2SPayload(id, false));
        send(new CancelCompositionC2SPayload());
        // Cancelling before any rune is chosen still answers with this session's id and leaves
        // nothing pending.
        assertEquals(id, last(CompositionCancelledS2CPayload.class).sessionId());
        assertFalse(ServerCastingManager.isSpellPending(player));

        // A negative limit makes any composition overdue, so the next tick cancels it and tells
        // the player it faded.
        casting.maxCastDurationMs = -1;
        send(new BeginCompositionC2SPayload(++session, false));
        Host.tick();
        assertEquals(session, last(CompositionCancelledS2CPayload.class).sessionId());
        assertTrue(told("The composition faded before it was finished."));
        // Restored at once so the remaining steps run under the normal limit.
        casting.maxCastDurationMs = maxDuration;

        compose(false, IGNITE, BLAST, 10);
        compose(true, IGNITE, BLAST, 10);
        // One held and one queued spell with a two-tick lifetime. They survive one tick, and after
        // three more the held and queued spells are both gone.
        casting.preparedSpellLifetimeTicks = 2;
        Host.tick();
        assertTrue(held().isPresent());
        Host.tick(3);
        assertNull(held().get());
        assertEquals(0, held().queuedCount());
        assertTrue(told("Your held spell dispersed."));
    }

    @Test
    void releaseCastsAtTheTargetWithTheFamilysCostAndMovesTheQueueUp() {
        WizardEntity target = new WizardEntity(ModEntities.WIZARD.get(), Host.world());
        // Six blocks from the player along z, the axis the yaw-zero player faces along, so the
        // release can hit it.
        target.method_5814(6100.5, 64, 106.5);
        Host.world().method_8649(target);
        // With family cost 1.5, releasing 50 mana costs 50 × 1.5 = 75, leaving 100 − 75 = 25. The
        // entry is removed in finally so other tests see the default cost.
        MoManaConfig.get().mana.familyManaCost.put("ignite", 1.5);
        try {
            compose(false, IGNITE, BLAST, 50);
            compose(true, IGNITE, BLAST, 12);
            ManaData data = ManaManager.of(player);
            send(new ReleaseSpellC2SPayload(null));

            assertEquals(100 - 50 * 1.5, data.getCurrentMana(), 1e-9);
            assertTrue(target.method_6032() < target.method_6063());
            SpellParticlePatternS2CPayload impact = last(SpellParticlePatternS2CPayload.class);
            // 50 committed mana gives a tier II impact pattern.
            assertEquals(ManipulationTier.II.ordinal(), impact.tier());
            // An impact origin within one block of z = 106 places the hit at the wizard.
            assertEquals(106, impact.origin().field_1350, 1.0);
            // The queued 12-mana spell has moved up into the held slot.
            assertEquals(12, held().get().committedMana(), 1e-9);
        } finally {
            MoManaConfig.get().mana.familyManaCost.remove("ignite");
            target.method_31472();
        }
    }

    @Test
    void castingIntoDebtRisksACatastrophe() {
        MoManaConfig.Catastrophe cfg = MoManaConfig.get().catastrophe;
        double scale = cfg.curveScale, max = cfg.maxChance;
        // Set so a catastrophe is expected from even a small debt; both values are restored in
        // finally.
        cfg.curveScale = 1e-6;
        cfg.maxChance = 1.0;
        try {
            compose(false, IGNITE, BLAST, 10);
            ManaManager.of(player).setCurrentMana(0);
            send(new ReleaseSpellC2SPayload(null));
            // 0 − 10 = −10: the cost is still taken, into debt.
            assertEquals(-10, ManaManager.of(player).getCurrentMana(), 1e-9);
            assertTrue(told("Catastrophe! "));
        } finally {
            cfg.curveScale = scale;
            cfg.maxChance = max;
        }
    }

    @Test
    void recastIsUnlockedByItsAdvancementCompoundsKeepsItsTierAndEndsAtTheChainLimit() {
        compose(false, IGNITE, BLAST, 38);
        send(new DiscardSpellC2SPayload());
        // Refused even though a spell was just composed and discarded, because the unlock
        // advancement is not yet done.
        send(new RecastSpellC2SPayload(false));
        assertTrue(told("You have not learned Re-cast yet."));

        class_8779 advancement = player.field_13995.method_3851().method_12896(RecastUnlock.advancementId());
        // Awards the unlock advancement's in_stronghold criterion; finally revokes it again.
        player.method_14236().method_12878(advancement, "in_stronghold");
        // A limit of 2 lets two recasts succeed and refuses the third.
        casting.maxRecastChain = 2;
        try {
            send(new RecastSpellC2SPayload(false));
            PreparedSpell recast = held().get();
            assertEquals(38 * 1.15, recast.committedMana(), 1e-9);
            assertEquals(ManipulationTier.I, recast.lockedTier());
            assertEquals(1, recast.recastChain());
            // 43.7 mana alone would reach tier II; the pose shows the locked tier.
            assertEquals(ManipulationTier.I.ordinal(), last(CastingPoseS2CPayload.class).tier());

            send(new DiscardSpellC2SPayload());
            send(new RecastSpellC2SPayload(false));
            // The second recast compounds again: 38 × 1.15 × 1.15 = 50.255.
            assertEquals(38 * 1.15 * 1.15, held().get().committedMana(), 1e-9);
            send(new DiscardSpellC2SPayload());
            send(new RecastSpellC2SPayload(false));
            // A third recast would exceed the chain limit of 2.
            assertTrue(told("That spell cannot be re-cast again."));
        } finally {
            player.method_14236().method_12883(advancement, "in_stronghold");
        }
    }
}
