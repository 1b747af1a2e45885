package dev.solbevan.mo_mana.mana;

import dev.solbevan.mo_mana.compat.ManaCompat;
import dev.solbevan.mo_mana.compat.RpgManaBridge;
import dev.solbevan.mo_mana.config.MoManaConfig;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

/**
 * The mutable side of mana: current value, debt, and the clock that gates regeneration.
 *
 * <p>The <em>capacity</em> stats — max mana, regeneration, debt limit, efficiency, catastrophe
 * resistance — are not fields here. They are read from the entity's attributes on demand,
 * which is what makes gear, buffs, and equipment move them without this class knowing or
 * caring where the value came from.
 *
 * <p>This class owns what the attribute system has no representation for: how much mana is
 * in the reservoir <em>right now</em>, whether it has been filled yet, the delay that stops
 * regeneration after a cast, and the infinite-mana flag.
 */
public class ManaData {
    public static final String NBT_KEY = "MoManaData";

    /** A movement of this fraction of max mana (or 0.5 flat) is worth a sync packet. */
    private static final double SYNC_THRESHOLD_FRACTION = 0.005;
    /**
     * Floor for small pools: with max 50, 0.5% is 0.25, so the 0.5 floor applies; with max 1000
     * the threshold is 5.
     */
    private static final double MIN_SYNC_THRESHOLD = 0.5;

    private final class_1309 owner;
    private double current;
    /** Set once the reservoir has been filled to max on its first tick. */
    private boolean initialised;
    /** Ticks remaining before regeneration resumes after spending mana. */
    private int regenDelay;
    private boolean infiniteMana;

    /** Makes the next dirty check report a change regardless of thresholds. */
    private boolean forceSync = true;
    /**
     * NaN makes isDirty() report true until the first clearDirty() records real values.
     */
    private double lastSyncedMana = Double.NaN;
    private double lastSyncedMax = Double.NaN;
    private double lastSyncedDebt = Double.NaN;

    public ManaData(class_1309 owner) {
        this.owner = owner;
    }

    /* ====================================================================== capacity */

    /**
     * When RPG Mana compat is active (see {@link ManaCompat#deferred()}) and this is a player,
     * the reservoir is read from and written to RPG Mana.
     *
     * <p>{@link #getManaEfficiency} and {@link #getCatastropheResistance} are not deferred;
     * they always read this mod's attributes.
     */
    private boolean deferred() {
        // Checked on every call rather than stored, so switching compat on or off takes effect on
        // the next read.
        return ManaCompat.deferred() && owner instanceof class_1657;
    }

    private class_1657 player() {
        return (class_1657) owner;
    }

    public double getMaxMana() {
        return deferred() ? RpgManaBridge.maxMana(player())
                : owner.method_45325(ManaAttributes.maxMana());
    }

    /**
     * Flat mana and regeneration values are tuned for a reference pool size
     * ({@link MoManaConfig.Mana#poolScalingReferenceMaxMana}); when enabled, they scale with
     * the ratio of the actual pool to that reference.
     */
    private double poolScale() {
        MoManaConfig.Mana cfg = MoManaConfig.get().mana;
        if (!cfg.scaleFlatManaValuesWithPool || cfg.poolScalingReferenceMaxMana <= 0)
            return 1.0;
        double max = getMaxMana();
        // Example: reference 100 and max 250 give a scale of 2.5, so a regen attribute of 2/s
        // yields 5/s. A zero or negative max falls back to 1.
        return max <= 0 ? 1.0 : max / cfg.poolScalingReferenceMaxMana;
    }
    public double getRegenPerSecond() {
        return deferred() ? RpgManaBridge.regenPerSecond(player())
                : owner.method_45325(ManaAttributes.manaRegen()) * poolScale();
    }

    /**
     * Deferred, debt is not a separate reservoir: it is a configured fraction of max mana that
     * the value may dip below zero.
     */
    public double getMaxManaDebt() {
        if (deferred())
            return Math.max(0, getMaxMana() * MoManaConfig.get().compat.rpgManaDebtFraction);
        return owner.method_45325(ManaAttributes.maxManaDebt()) * poolScale();
    }

    public double getManaEfficiency() {
        return owner.method_45325(ManaAttributes.manaEfficiency());
    }

    public double getCatastropheResistance() {
        return owner.method_45325(ManaAttributes.catastropheResistance());
    }

    /* ======================================================================= value */

    /** Negative while the wizard owes mana; never lower than {@code -getMaxManaDebt()}. */
    public double getCurrentMana() {
        return deferred() ? RpgManaBridge.mana(player()) : current;
    }

    public boolean isInfiniteMana() {
        return infiniteMana;
    }

    /** Changing the flag forces a sync. */
    public void setInfiniteMana(boolean infiniteMana) {
        if (this.infiniteMana != infiniteMana) {
            this.infiniteMana = infiniteMana;
            this.forceSync = true;
        }
    }

    /** Mana owed beyond zero, as a positive number. */
    public double getManaDebt() {
        // Solvent values give 0, never a negative debt.
        return Math.max(0, -getCurrentMana());
    }

    /** Debt as a fraction of max mana: 0 is solvent. */
    public double getDebtSeverity() {
        double max = getMaxMana();
        return max <= 0 ? 0 : getManaDebt() / max;
    }

    /** The most mana a spell may charge this wizard for, counting the debt allowance. */
    public double getMaximumCastableMana() {
        // Example: current -20 with a debt cap of 50 leaves 30 castable; if the cap drops below
        // the debt, the result is 0.
        return Math.max(0, getCurrentMana() + getMaxManaDebt());
    }

    public void setCurrentMana(double value) {
        /*
         * The floor is the debt cap, and the debt cap is an attribute that equipment can
         * move, so the bound is only true <em>now</em>; every write is clamped against the
         * current values.
         */
        double clamped = Math.min(getMaxMana(), Math.max(-getMaxManaDebt(), value));
        if (deferred()) {
            // Write through to RPG Mana as a delta.
            double change = clamped - RpgManaBridge.mana(player());
            if (change != 0)
                RpgManaBridge.addMana(player(), change);
            return;
        }
        // Unlike tick(), a plain write does not force a sync; isDirty() picks it up only once the
        // change passes the threshold.
        if (clamped != current) {
            current = clamped;
        }
    }

    public void addMana(double amount) {
        setCurrentMana(getCurrentMana() + amount);
    }

    /**
     * Spend mana for a cast and hold off regeneration for a moment.
     *
     * <p>Unlike {@link #setCurrentMana}, this starts the regeneration delay and forces a sync.
     */
    public void spend(double amount) {
        setCurrentMana(getCurrentMana() - amount);
        // Overwrites any remaining delay instead of adding to it, so a run of casts keeps regen
        // off for a single delay after the last one.
        regenDelay = MoManaConfig.get().mana.regenDelayTicksAfterCast;
        forceSync = true;
    }

    /* =================================================================== lifecycle */

    /** Deferred, regeneration is RPG Mana's; only infinite mana and the delay are handled. */
    private void tickDeferred() {
        // Forces the value to max in RPG Mana, since that value is the one RPG Mana regenerates.
        if (infiniteMana && getCurrentMana() < getMaxMana())
            setCurrentMana(getMaxMana());
        if (regenDelay > 0)
            regenDelay--;
    }

    public void tick(boolean castPending) {
        if (deferred()) {
            tickDeferred();
            return;
        }
        /*
         * Clamp first, even though the setters already do. The bounds move with the
         * attributes, and a change in those does not pass through a setter.
         */
        double clamped = Math.min(getMaxMana(), Math.max(-getMaxManaDebt(), current));
        if (clamped != current) {
            current = clamped;
            forceSync = true;
        }

        // Runs after the clamp, so a new reservoir starts full at the current max; because of the
        // return, the first tick never regenerates.
        if (!initialised) {
            initialised = true;
            current = getMaxMana();
            forceSync = true;
            return;
        }

        // Infinite mana keeps the reservoir topped up and skips regeneration.
        if (infiniteMana) {
            if (current < getMaxMana()) {
                setCurrentMana(getMaxMana());
            }
            return;
        }

        // The delay counts down only when regeneration would otherwise run, so infinite mana
        // leaves it untouched.
        if (regenDelay > 0) {
            regenDelay--;
            return;
        }
        if (castPending && MoManaConfig.get().mana.freezeRegenWhileSpellPending)
            return;

        // Server ticks run at 20 per second. Example: 5/s gives 0.25 a tick, and in debt it is
        // scaled by debtRegenMultiplier.
        double perTick = getRegenPerSecond() / 20.0;
        if (current < 0)
            perTick *= MoManaConfig.get().mana.debtRegenMultiplier;
        // setCurrentMana clamps the last step, so regen never overshoots max; a negative rate is
        // skipped once the value reaches max.
        if (perTick != 0.0 && current < getMaxMana())
            addMana(perTick);
    }

    public void onDeath() {
        // Deferred death handling belongs to RPG Mana; the delay and sync flag are left as they
        // are.
        if (deferred())
            return;
        MoManaConfig.Mana cfg = MoManaConfig.get().mana;
        if (cfg.resetManaOnDeath)
            setCurrentMana(cfg.manaOnDeath);
        regenDelay = 0;
        forceSync = true;
    }

    /** Carry the reservoir across to a new player instance. */
    public void copyFrom(ManaData other) {
        // Copies the raw field, not getCurrentMana(), so values are only valid when the mana is
        // not deferred; the next tick clamps them against the new player's attributes.
        this.current = other.current;
        this.initialised = other.initialised;
        this.regenDelay = other.regenDelay;
        this.infiniteMana = other.infiniteMana;
        this.forceSync = true;
    }

    /* ================================================================ synchronise */

    public boolean isDirty() {
        // A fresh reservoir has no last-synced value that means anything.
        if (forceSync || Double.isNaN(lastSyncedMana))
            return true;

        double threshold = Math.max(MIN_SYNC_THRESHOLD, getMaxMana() * SYNC_THRESHOLD_FRACTION);
        if (Math.abs(getCurrentMana() - lastSyncedMana) >= threshold)
            return true;

        // Capacity changes count at almost any size, so the client's bar scale follows equipment
        // right away.
        return Math.abs(getMaxMana() - lastSyncedMax) >= 1.0e-4
                || Math.abs(getMaxManaDebt() - lastSyncedDebt) >= 1.0e-4;
    }

    public void clearDirty() {
        forceSync = false;
        lastSyncedMana = getCurrentMana();
        lastSyncedMax = getMaxMana();
        lastSyncedDebt = getMaxManaDebt();
    }

    public void markDirty() {
        forceSync = true;
    }

    /* ====================================================================== persist */

    public void writeNbt(net.minecraft.class_2487 root) {
        if (deferred())
            return; // RPG Mana holds the value.
        net.minecraft.class_2487 nbt = new net.minecraft.class_2487();
        nbt.method_10549("Current", current);
        nbt.method_10556("Initialised", initialised);
        nbt.method_10569("RegenDelay", regenDelay);
        nbt.method_10556("InfiniteMana", infiniteMana);
        root.method_10566(NBT_KEY, nbt);
    }

    public void readNbt(net.minecraft.class_2487 root) {
        if (deferred()) {
            // RPG Mana holds the value; there is nothing to restore or fill.
            initialised = true;
            return;
        }
        // Type 10 is a compound tag; a missing entry leaves the fresh state, and the first tick
        // then fills the pool.
        if (!root.method_10573(NBT_KEY, 10 /* compound */))
            return;
        net.minecraft.class_2487 nbt = root.method_10562(NBT_KEY);
        current = nbt.method_10574("Current");
        initialised = nbt.method_10577("Initialised");
        regenDelay = nbt.method_10550("RegenDelay");
        infiniteMana = nbt.method_10577("InfiniteMana");
        // Stored values are not clamped here; the first tick clamps them once the attributes are
        // available.
        forceSync = true;
    }
}
