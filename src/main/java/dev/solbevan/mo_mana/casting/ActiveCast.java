package dev.solbevan.mo_mana.casting;

import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.rune.RuneDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * The client's open composition: what has been chosen so far, stage by stage. Mana stays 0 and
 * rune and form stay null until their stage sets them.
 */
public final class ActiveCast {
    private final int sessionId;
    private final long startedAtMs;
    private final boolean queueing;
    /**
     * Starts at IDLE; callers move it on with setStage, and nothing here checks that stages follow
     * their order.
     */
    private CastStage stage = CastStage.IDLE;
    @Nullable
    private RuneDefinition rune;
    private double selectedMana;
    @Nullable
    private SpellForm form;

    public ActiveCast(int sessionId, long startedAtMs, boolean queueing) {
        this.sessionId = sessionId;
        this.startedAtMs = startedAtMs;
        this.queueing = queueing;
    }

    public int sessionId() {
        return sessionId;
    }

    /** Whether the composition was opened to queue behind a held spell. */
    public boolean queueing() {
        return queueing;
    }

    public CastStage stage() {
        return stage;
    }

    public void setStage(CastStage stage) {
        this.stage = stage;
    }

    @Nullable
    public RuneDefinition rune() {
        return rune;
    }

    public void setRune(RuneDefinition rune) {
        this.rune = rune;
    }

    public double selectedMana() {
        return selectedMana;
    }

    /**
     * Stored as given, with no clamp to the pool or to zero.
     */
    public void setSelectedMana(double selectedMana) {
        this.selectedMana = selectedMana;
    }

    public void setForm(SpellForm form) {
        this.form = form;
    }
}
