package dev.solbevan.mo_mana.casting;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;

import net.minecraft.class_2487;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The per-player memory of the last spell forged, powering spellcasting repetition.
 *
 * <h2>The interest model</h2>
 * Recasting the same spell compounds on the spell's <em>base</em> mana cost —
 *
 * <pre>  next cost = committedMana × (1 + recastInterestRate) ^ (chain + 1)</pre>
 *
 * <h2>Chain accounting</h2>
 * {@link #chain} counts only recasts. {@link #remember} replaces the memory and resets
 * the chain to 0; {@link #advance} deepens it by one.
 */
public final class RecastMemory {
    private static final String NBT_KEY = "MoManaRecast";

    @Nullable
    private RuneDefinition rune;
    @Nullable
    private SpellForm form;
    /** Committed base mana of the remembered spell — the interest's principal. */
    private double baseMana;
    private ManipulationTier tier = ManipulationTier.I;
    /** Consecutive recasts so far. 0 right after a base forge. */
    private int chain;

    public boolean isPresent() {
        return rune != null && form != null;
    }

    @Nullable
    public RuneDefinition rune() {
        return rune;
    }

    @Nullable
    public SpellForm form() {
        return form;
    }

    public ManipulationTier tier() {
        return tier;
    }

    public int chain() {
        return chain;
    }

    // -- memory ---------------------------------------------------------------------------------

    /** Remember a freshly forged spell, resetting the chain. */
    public void remember(RuneDefinition rune, SpellForm form, double committedMana, ManipulationTier tier) {
        this.rune = rune;
        this.form = form;
        this.baseMana = committedMana;
        this.tier = tier;
        this.chain = 0;
    }

    public void clear() {
        this.rune = null;
        this.form = null;
        this.baseMana = 0;
        this.tier = ManipulationTier.I;
        this.chain = 0;
    }

    /** Replace the entire memory with another's. */
    public void copyFrom(RecastMemory other) {
        this.rune = other.rune;
        this.form = other.form;
        this.baseMana = other.baseMana;
        this.tier = other.tier;
        this.chain = other.chain;
    }

    // -- interest -------------------------------------------------------------------------------

    /**
     * Whether another recast may be forged: recasting is enabled, a spell is remembered,
     * and the chain has not hit the configured cap.
     */
    public boolean canRecast() {
        MoManaConfig.Casting cfg = MoManaConfig.get().casting;
        // A negative cap is treated as 0, which blocks every recast.
        return cfg.allowRecast && isPresent() && chain < Math.max(0, cfg.maxRecastChain);
    }

    /**
     * The mana the next recast costs: the base cost compounded at
     * {@code (1 + recastInterestRate) ^ (chain + 1)}, read from the config on each call.
     */
    public double nextCost() {
        // The rate is read fresh on each call, so config changes affect the next cost at once; a
        // negative rate is floored to 0 so cost never falls below base.
        double rate = Math.max(0.0, MoManaConfig.get().casting.recastInterestRate);
        // The exponent is chain + 1: with base 10, rate 0.5 and chain 0 the first recast costs 15,
        // then 22.5 at chain 1, always compounding on the base and not on the last cost.
        return baseMana * Math.pow(1.0 + rate, chain + 1);
    }

    /** A recast has now completed — the chain deepens by one repetition. */
    public void advance() {
        // No cap is enforced here; callers check canRecast() before advancing.
        chain++;
    }

    // -- state ----------------------------------------------------------------------------------

    /** Stored nested under one compound key. */
    public void writeNbt(class_2487 root) {
        if (!isPresent()) {
            root.method_10551(NBT_KEY);
            return;
        }

        class_2487 nbt = new class_2487();
        nbt.method_10582("Rune", rune.id().toString());
        nbt.method_10582("Form", form.id().toString());
        nbt.method_10549("Mana", baseMana);
        nbt.method_10569("Tier", tier.ordinal());
        nbt.method_10569("Chain", chain);
        root.method_10566(NBT_KEY, nbt);
    }

    /**
     * Load is all-or-nothing: the ids must resolve and the mana must be sane, or the
     * memory stays empty.
     */
    public void readNbt(class_2487 root) {
        // Clearing first makes any early return leave the memory empty, never partly loaded.
        clear();
        if (!root.method_10573(NBT_KEY, 10)) {
            return;
        }

        class_2487 nbt = root.method_10562(NBT_KEY);
        class_2960 runeId = class_2960.method_12829(nbt.method_10558("Rune"));
        class_2960 formId = class_2960.method_12829(nbt.method_10558("Form"));
        if (runeId == null || formId == null) {
            return;
        }

        RuneDefinition storedRune = RuneDefinitionRegistry.get(runeId);
        SpellForm storedForm = SpellFormRegistry.get(formId);
        if (storedRune == null || storedForm == null) {
            return;
        }

        double mana = nbt.method_10574("Mana");
        if (Double.isNaN(mana) || Double.isInfinite(mana) || mana < 0) {
            return;
        }

        // Fields are assigned only after every check passes, keeping the load all-or-nothing.
        this.rune = storedRune;
        this.form = storedForm;
        this.baseMana = mana;
        ManipulationTier[] tiers = ManipulationTier.values();
        // Out-of-range ordinals are clamped to the nearest tier instead of throwing.
        this.tier = tiers[Math.max(0, Math.min(tiers.length - 1, nbt.method_10550("Tier")))];
        // A negative stored chain is floored to 0; a chain above the current cap is kept and
        // simply blocks further recasts.
        this.chain = Math.max(0, nbt.method_10550("Chain"));
    }
}
