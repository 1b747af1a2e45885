package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * A player's tattoos: how many of each type they carry, the capacity those are checked against,
 * and whether their glow is hidden. Applies the tattoos as attribute modifiers and saves them to NBT.
 */
public final class TattooData {
    private static final String NBT_KEY = "MoManaTattoos";
    private static final String HIDDEN_KEY = "Hidden";

    private final class_1657 player;
    private final Map<TattooType, Integer> counts = new EnumMap<>(TattooType.class);
    /**
     * Starts true so the first apply after loading sets the modifiers.
     */
    private boolean dirty = true;
    /** Whether counts have changed since they were last sent to the client - whatever did it. */
    private boolean needsSync = true;
    /** What the server grants here, as the client read it - all the client knows of the limit. */
    private int syncedCapacity;
    /**
     * Whether the player has hidden the tattoos' glow. The modifiers apply either way.
     */
    private boolean hidden;

    public TattooData(class_1657 player) {
        this.player = player;
    }

    public int count(TattooType type) {
        return counts.getOrDefault(type, 0);
    }

    /** What this type grants right now. */
    public double total(TattooType type) {
        return type.totalFor(count(type));
    }

    /** Capacity spent: the sum of all counts. */
    public int used() {
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }

    /**
     * On the server, the real limit. On the client, whatever the last sync said it was.
     */
    public int capacity() {
        if (player instanceof class_3222 server) {
            MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;
            // Base plus earned, clamped so a negative base never gives a negative limit.
            return Math.max(0, cfg.capacityBase + TattooCapacity.earnedBy(server));
        }
        return syncedCapacity;
    }

    /**
     * The counts in {@link TattooType} order.
     */
    public List<Integer> countsInOrder() {
        List<Integer> ordered = new ArrayList<>();
        for (TattooType type : TattooType.values()) {
            ordered.add(count(type));
        }
        return ordered;
    }

    /**
     * Client side: takes the counts and capacity as the server sent them.
     */
    public void acceptSync(List<Integer> counts, int capacity) {
        this.syncedCapacity = Math.max(0, capacity);
        this.counts.clear();
        TattooType[] types = TattooType.values();
        // Stops at the shorter of the two lengths, so a client with fewer or more types ignores
        // the excess; counts of zero or less are dropped.
        for (int i = 0; i < counts.size() && i < types.length; i++) {
            int count = counts.get(i);
            if (count > 0) {
                this.counts.put(types[i], count);
            }
        }
    }

    /**
     * Whether the player carries any tattoo at all.
     */
    public boolean marked() {
        return used() > 0;
    }

    /**
     * Whether the glow should be rendered: the player is marked and has not hidden it.
     */
    public boolean glowVisible() {
        return marked() && !hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * False when there was nothing to change.
     */
    public boolean setHidden(boolean value) {
        if (hidden == value) {
            return false;
        }
        hidden = value;
        // Hiding changes no count, yet it marks changed, which also resyncs and reapplies.
        markDirty();
        return true;
    }

    public int remaining() {
        return Math.max(0, capacity() - used());
    }

    /**
     * Whether another tattoo fits in the capacity.
     */
    public boolean hasRoom() {
        // Can be false even with remaining() zero and used over capacity after capacity shrinks;
        // tattoos already taken are kept.
        return used() < capacity();
    }

    private void markChanged() {
        dirty = true;
        needsSync = true;
    }

    /**
     * True once after each change, then false until the next one.
     */
    public boolean consumeSyncFlag() {
        if (!needsSync) {
            return false;
        }
        needsSync = false;
        return true;
    }

    /**
     * Whether {@link #take} would do anything, so a caller can refuse loudly instead of failing silently.
     */
    public boolean canTake(TattooType type) {
        // The small epsilon keeps a total that should equal the maximum, landed just below it
        // through rounding, from allowing one more.
        return type.perUse() > 0.0 && total(type) + 1e-9 < type.maximum();
    }

    /**
     * False when it did nothing.
     */
    public boolean take(TattooType type) {
        if (!canTake(type) || !hasRoom()) {
            return false;
        }
        counts.merge(type, 1, Integer::sum);
        markChanged();
        return true;
    }

    /**
     * False when there was nothing to remove.
     */
    public boolean remove(TattooType type) {
        int count = count(type);
        if (count <= 0) {
            return false;
        }
        if (count == 1) {
            counts.remove(type);
        } else {
            counts.put(type, count - 1);
        }
        markChanged();
        return true;
    }

    public void clear() {
        if (!counts.isEmpty()) {
            counts.clear();
            markChanged();
        }
    }

    /**
     * Replaces these counts with {@code other}'s.
     */
    public void copyFrom(TattooData other) {
        counts.clear();
        // Shares the Integer values, which are immutable; the hidden flag is not copied.
        counts.putAll(other.counts);
        markChanged();
    }

    public void markDirty() {
        markChanged();
    }

    /**
     * Clears the tattoos when the config says they are lost on death.
     */
    public void onDeath() {
        if (MoManaConfig.get().tattoos.loseOnDeath) {
            clear();
        }
    }

    /**
     * True when it found something to reapply.
     */
    public boolean applyIfDirty() {
        if (!dirty) {
            return false;
        }
        dirty = false;
        for (TattooType type : TattooType.values()) {
            apply(type);
        }
        return true;
    }

    private void apply(TattooType type) {
        class_6880<class_1320> attribute = type.attribute();
        if (attribute == null) {
            /*
             * The attribute is gone; clear the modifier wherever it could still be.
             */
            removeEverywhere(type);
            return;
        }
        /*
         * Skip attributes this player does not have. The old modifier is always removed first,
         * so a changed total never stacks on a stale one.
         */
        class_1324 instance = player.method_5996(attribute);
        if (instance == null) {
            return;
        }
        // Removed before adding, so changing the total replaces the modifier rather than stacking
        // a second one with the same id.
        instance.method_6200(type.modifierId());
        double total = total(type);
        // A zero total leaves no modifier at all.
        if (total != 0.0) {
            instance.method_26835(new class_1322(type.modifierId(), total, type.operation()));
        }
    }

    private void removeEverywhere(TattooType type) {
        for (class_6880<class_1320> candidate : TattooAttributes.everyPossibleTarget()) {
            class_1324 instance = player.method_5996(candidate);
            if (instance != null) {
                instance.method_6200(type.modifierId());
            }
        }
    }

    public void writeNbt(class_2487 root) {
        // With no counts and the glow shown, the key is removed, so an old save loses it too.
        if (counts.isEmpty() && !hidden) {
            /*
             * Nothing to keep, so no key is written.
             */
            root.method_10551(NBT_KEY);
            return;
        }
        class_2487 nbt = new class_2487();
        if (hidden) {
            nbt.method_10556(HIDDEN_KEY, true);
        }
        for (Map.Entry<TattooType, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 0) {
                nbt.method_10569(entry.getKey().path(), entry.getValue());
            }
        }
        root.method_10566(NBT_KEY, nbt);
    }

    public void readNbt(class_2487 root) {
        counts.clear();
        // Reset first so a save without the hidden flag reads as visible.
        hidden = false;
        /*
         * The counts were just replaced: reapply and resync them.
         */
        markChanged();
        // Tag type 10 is a compound; anything else under the key is treated as no tattoos.
        if (!root.method_10573(NBT_KEY, 10)) {
            return;
        }
        class_2487 nbt = root.method_10562(NBT_KEY);
        hidden = nbt.method_10577(HIDDEN_KEY);
        for (String key : nbt.method_10541()) {
            @Nullable TattooType type = TattooType.byPath(key);
            if (type != null) {
                // Unknown paths are dropped and negative counts are kept as zero, which still sits
                // in the map and counts as carrying nothing.
                counts.put(type, Math.max(0, nbt.method_10550(key)));
            }
        }
    }
}
