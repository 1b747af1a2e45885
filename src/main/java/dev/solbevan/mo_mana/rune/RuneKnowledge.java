package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;

/**
 * Per-player rune knowledge — which runes a player has learned — and
 * which of those are currently bound.
 */
public class RuneKnowledge {
    private static final String NBT_KEY = "MoManaRunes";

    private final Set<class_2960> known = new LinkedHashSet<>();
    /** The subset of runes currently bound. */
    private final Set<class_2960> bound = new LinkedHashSet<>();
    private boolean seeded;
    /**
     * Starts dirty so a freshly created instance syncs on the first tick.
     */
    private boolean dirty = true;

    public boolean knowsRune(RuneDefinition rune) {
        // The know-all flag only affects queries; the stored known set is unchanged and still
        // persisted as is.
        if (MoManaConfig.get().progression.knowAllRunes) {
            return true;
        }
        return known.contains(rune.id());
    }

    /** Whether the rune is currently bound. */
    public boolean isBound(RuneDefinition rune) {
        return bound.contains(rune.id());
    }

    /** Known and not bound. */
    public boolean canUse(RuneDefinition rune) {
        return knowsRune(rune) && !isBound(rune);
    }

    /** Marks the rune bound. Returns false when already bound or unknown. */
    public boolean bindRune(RuneDefinition rune) {
        // Uses knowsRune, so under knowAllRunes a rune can be bound without ever being stored as
        // known.
        if (!knowsRune(rune) || !bound.add(rune.id())) {
            return false;
        }
        dirty = true;
        return true;
    }

    /** Marks the rune unbound. Returns false when it wasn't bound. */
    public boolean unbindRune(RuneDefinition rune) {
        if (!bound.remove(rune.id())) {
            return false;
        }
        dirty = true;
        return true;
    }

    /** How many runes are bound. */
    public int boundCount() {
        return bound.size();
    }

    public Collection<class_2960> boundIds() {
        return Collections.unmodifiableCollection(bound);
    }

    /** The registered runes that pass {@link #canUse}. */
    public List<RuneDefinition> usableRunes() {
        List<RuneDefinition> result = new ArrayList<>();
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            if (canUse(rune)) {
                result.add(rune);
            }
        }
        return result;
    }

    /** Marks the rune known. Returns true if it was newly learned. */
    public boolean unlockRune(RuneDefinition rune) {
        if (known.add(rune.id())) {
            dirty = true;
            return true;
        }
        return false;
    }

    /** Forgets a learned rune. Returns false if not learned. */
    public boolean lockRune(RuneDefinition rune) {
        if (!known.remove(rune.id())) {
            return false;
        }
        dirty = true;
        return true;
    }

    public void unlockAll() {
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            known.add(rune.id());
        }
        // Marked dirty even when every rune was already known.
        dirty = true;
    }

    /** Forgets every rune learned and unbinds all, returning to the starting set. */
    public void forgetAll() {
        // Bound is cleared too, since bound must stay a subset of known.
        known.clear();
        bound.clear();
        dirty = true;
        // Seeded is left as it was; the starting set is reapplied directly here.
        applyStartingRunes();
    }

    /** The registered runes the player knows. */
    public List<RuneDefinition> knownRunes() {
        List<RuneDefinition> result = new ArrayList<>();
        for (RuneDefinition rune : RuneDefinitionRegistry.all()) {
            if (knowsRune(rune)) {
                result.add(rune);
            }
        }
        return result;
    }

    /** Raw learned runes, regardless of the know-all flag (for persistence). */
    public Collection<class_2960> knownIds() {
        return Collections.unmodifiableCollection(known);
    }

    /** Seeds the starting runes the first time a player is observed. */
    public void ensureSeeded() {
        if (seeded) {
            return;
        }
        seeded = true;
        applyStartingRunes();
    }

    private void applyStartingRunes() {
        MoManaConfig.Progression cfg = MoManaConfig.get().progression;
        List<String> configured = cfg.startingRunes;
        // startWithAllRunes overrides the configured list entirely.
        if (cfg.startWithAllRunes) {
            unlockAll();
        } else {
            for (String path : configured) {
                // Configured paths go through legacy migration, so old names such as "fire" still
                // work; unknown names are skipped.
                RuneDefinition rune = RuneDefinitions.migrateLegacy(MoMana.id(path));
                if (rune != null) {
                    known.add(rune.id());
                }
            }
        }
        dirty = true;
    }

    public void copyFrom(RuneKnowledge other) {
        known.clear();
        known.addAll(other.known);
        bound.clear();
        bound.addAll(other.bound);
        // Copies seeded so a cloned player is not re-seeded with starting runes.
        seeded = other.seeded;
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }

    public void markDirty() {
        dirty = true;
    }

    public void writeNbt(class_2487 root) {
        class_2487 nbt = new class_2487();
        class_2499 list = new class_2499();
        for (class_2960 id : known) {
            list.add(class_2519.method_23256(id.toString()));
        }
        nbt.method_10566("Known", list);
        class_2499 boundList = new class_2499();
        for (class_2960 id : bound) {
            boundList.add(class_2519.method_23256(id.toString()));
        }
        nbt.method_10566("Bound", boundList);
        nbt.method_10556("Seeded", seeded);
        root.method_10566(NBT_KEY, nbt);
    }

    public void readNbt(class_2487 root) {
        // Tag type 10 is a compound; without it the current state, including seeded, is kept.
        if (!root.method_10573(NBT_KEY, 10)) {
            return;
        }
        class_2487 nbt = root.method_10562(NBT_KEY);
        known.clear();
        class_2499 list = nbt.method_10554("Known", 8); // 8 = string tag
        for (int i = 0; i < list.size(); i++) {
            // Unparseable ids are skipped instead of failing the whole load.
            class_2960 id = class_2960.method_12829(list.method_10608(i));
            if (id != null) {
                // Migrate old short ids ("fire") to descriptive ids.
                RuneDefinition rune = RuneDefinitions.migrateLegacy(id);
                if (rune != null) {
                    known.add(rune.id());
                }
            }
        }
        bound.clear();
        // Bound is read after known so the known-subset check below sees the migrated set.
        class_2499 boundList = nbt.method_10554("Bound", 8);
        for (int i = 0; i < boundList.size(); i++) {
            class_2960 id = class_2960.method_12829(boundList.method_10608(i));
            if (id != null) {
                RuneDefinition rune = RuneDefinitions.migrateLegacy(id);
                // Only known runes can be bound — drop strays.
                if (rune != null && known.contains(rune.id())) {
                    bound.add(rune.id());
                }
            }
        }
        // A missing flag reads false, so older saves get the starting runes added on next
        // observation.
        seeded = nbt.method_10577("Seeded");
        dirty = true;
    }
}
