package dev.solbevan.mo_mana.casting;

import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The prepared spell a player is carrying plus a bounded waiting line of further
 * prepared spells behind it.
 */
public final class HeldSpell {
    /** The queue holds {@code spell} plus at most this many waiting spells. */
    public static final int MAX_QUEUED = 5;

    private static final String NBT_KEY = "MoManaHeldSpell";

    @Nullable
    private PreparedSpell spell;
    private final ArrayDeque<PreparedSpell> queue = new ArrayDeque<>();

    @Nullable
    public PreparedSpell get() {
        return spell;
    }

    public boolean isPresent() {
        return spell != null;
    }

    /** Overwrite the active leader outright and empty the queue. */
    public void set(@Nullable PreparedSpell spell) {
        this.spell = spell;
        this.queue.clear();
    }

    /** How many spells are waiting behind the active one. */
    public int queuedCount() {
        return queue.size();
    }

    /** The waiting spells, oldest first. The active one is {@link #get()}, not here. */
    public List<PreparedSpell> queued() {
        return List.copyOf(queue);
    }

    /**
     * Whether another spell can join the waiting line. Independent of
     * {@link #isPresent()}: the bound is a property of the queue alone.
     */
    public boolean canQueue() {
        return queue.size() < MAX_QUEUED;
    }

    /**
     * Bank a spell: as the active one when the hands are empty, otherwise at the back of
     * the line.
     *
     * @return {@code false} when the line is already full (the spell was dropped).
     */
    public boolean enqueue(PreparedSpell prepared) {
        Objects.requireNonNull(prepared);
        // With no leader the spell becomes the leader even if the line is full, so a full queue
        // never blocks refilling empty hands.
        if (spell == null) {
            spell = prepared;
            return true;
        }
        // A full line rejects the newcomer; older waiting spells are kept rather than displaced.
        if (!canQueue()) {
            return false;
        }
        queue.addLast(prepared);
        return true;
    }

    /**
     * Promote the next waiting spell into the leader.
     *
     * @return {@code false} when there was no live leader to replace.
     */
    public boolean advance() {
        // Without a leader nothing is promoted, even if the queue still holds spells; callers keep
        // the leader filled before queuing behind it.
        if (spell == null) {
            return false;
        }
        spell = queue.pollFirst(); // null once the line is empty
        return true;
    }

    /**
     * Drop every held spell older than {@code lifetimeTicks}, promoting down the line as
     * needed.
     *
     * @return whether anything expired
     */
    public boolean expire(long now, int lifetimeTicks) {
        // A zero or negative lifetime turns expiry off entirely instead of expiring everything at
        // once.
        if (lifetimeTicks <= 0) {
            return false;
        }
        // Strictly greater than: with a lifetime of 100, a spell prepared at tick 0 survives
        // through tick 100 and expires at tick 101. The queue is pruned first so the promotion
        // below takes an unexpired spell.
        boolean changed = queue.removeIf(qp -> now - qp.preparedAtTick() > lifetimeTicks);
        if (spell != null && now - spell.preparedAtTick() > lifetimeTicks) {
            // Only one promotion happens here; the promoted spell was already checked by the
            // pruning above.
            advance(); // promotes whatever is next
            changed = true;
        }
        return changed;
    }

    /** Drop the active spell and the whole queue.
     *
     * @return whether anything was there
     */
    public boolean clear() {
        boolean had = spell != null;
        spell = null;
        queue.clear();
        return had;
    }

    /** Replace the entire state with another's. */
    public void copyFrom(HeldSpell other) {
        this.spell = other.spell;
        this.queue.clear();
        this.queue.addAll(other.queue);
    }

    // -- state ----------------------------------------------------------------------------------

    /** Encode the leader and the waiting line under a single compound key. */
    public void writeNbt(class_2487 root) {
        // With no leader the key is removed, so a waiting line is never saved without a leader.
        if (spell == null) {
            root.method_10551(NBT_KEY);
            return;
        }

        class_2487 nbt = writeSpell(spell);
        class_2499 queued = new class_2499();
        for (PreparedSpell qp : queue) {
            queued.add(writeSpell(qp));
        }
        if (!queued.isEmpty()) {
            nbt.method_10566("Queue", queued);
        }
        root.method_10566(NBT_KEY, nbt);
    }

    private static class_2487 writeSpell(PreparedSpell spell) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Rune", spell.rune().id().toString());
        nbt.method_10582("Form", spell.form().id().toString());
        nbt.method_10549("Mana", spell.committedMana());
        nbt.method_10544("PreparedAt", spell.preparedAtTick());
        // Recast chain is written only alongside a locked tier; on read a missing chain comes back
        // as 0.
        if (spell.lockedTier() != null) {
            nbt.method_10569("LockedTier", spell.lockedTier().ordinal());
            nbt.method_10569("RecastChain", spell.recastChain());
        }
        return nbt;
    }

    /**
     * Replaces the current state with the stored leader and waiting line. Spells whose
     * ids no longer resolve in their registries, or whose mana is invalid, are dropped.
     */
    public void readNbt(class_2487 root) {
        spell = null;
        queue.clear();
        if (!root.method_10573(NBT_KEY, 10)) {
            return;
        }

        class_2487 nbt = root.method_10562(NBT_KEY);
        PreparedSpell leader = readSpell(nbt);

        class_2499 queued = nbt.method_10554("Queue", 10);
        // At most MAX_QUEUED entries are read, so a stored list longer than the bound is truncated
        // and the in-memory limit holds.
        for (int i = 0; i < Math.min(MAX_QUEUED, queued.size()); i++) {
            PreparedSpell qp = readSpell(queued.method_10602(i));
            if (qp != null) {
                queue.addLast(qp);
            }
        }

        // If the leader itself was lost (a stale id) the line promotes to take its place.
        if (leader != null) {
            spell = leader;
        } else {
            spell = queue.pollFirst();
        }
    }

    @Nullable
    private static PreparedSpell readSpell(class_2487 nbt) {
        class_2960 runeId = class_2960.method_12829(nbt.method_10558("Rune"));
        class_2960 formId = class_2960.method_12829(nbt.method_10558("Form"));
        if (runeId == null || formId == null) {
            return null;
        }

        RuneDefinition rune = RuneDefinitionRegistry.get(runeId);
        SpellForm form = SpellFormRegistry.get(formId);
        if (rune == null || form == null) {
            return null;
        }

        double mana = nbt.method_10574("Mana");
        // Rejects values that would poison later mana arithmetic; zero is allowed.
        if (Double.isNaN(mana) || Double.isInfinite(mana) || mana < 0) {
            return null;
        }

        ManipulationTier lockedTier = null;
        if (nbt.method_10573("LockedTier", 3)) {
            ManipulationTier[] tiers = ManipulationTier.values();
            // The stored ordinal is clamped into range, so an out-of-range index maps to the first
            // or last tier instead of throwing.
            lockedTier = tiers[Math.max(0, Math.min(tiers.length - 1, nbt.method_10550("LockedTier")))];
        }
        return new PreparedSpell(rune, form, mana, nbt.method_10537("PreparedAt"),
                lockedTier, Math.max(0, nbt.method_10550("RecastChain")));
    }
}
