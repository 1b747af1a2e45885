/*
 * Keeps, as per-world saved data, every conjured structure together with the blocks it placed and
 * the states they displaced. Callers make a Structure with newStructure, add blocks through place,
 * then register it with commit; only committed, non-empty structures are tracked, saved and
 * decayed. A server-level tick hook checks expiry. Expired structures lose up to a configured
 * number of blocks per tick, newest first, and each block is restored only if still unchanged.
 * Structures close to expiry give off warning particles. trackedBlocks holds the total placements
 * across committed structures and bounds what place accepts.
 */
package dev.solbevan.mo_mana.world;

import dev.architectury.event.events.common.TickEvent;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManaManipulationRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers what conjurations built so decay can dismantle them, and so an owner's
 * structures can be dismissed, instead of accumulating as permanent terrain.
 *
 * <p>Expired structures crumble a few blocks per tick, and each block is replaced
 * by whatever it displaced, so the landscape heals.
 */
public class ConjuredStructureManager extends class_18 {

    /**
     * Key under which the world's persistent state manager stores this data.
     */
    private static final String ID = "mo_mana_conjured_structures";
    /**
     * Cap on the blocks of all committed structures plus those of the structure being built.
     */
    private static final int MAX_TRACKED_BLOCKS = 20_000;

    private final List<Structure> structures = new ArrayList<>();
    /**
     * Sum of placements over the list. It is raised in commit and fromNbt and lowered by one for
     * each block that crumble removes.
     */
    private int trackedBlocks;

    /**
     * New managers come from the constructor and saved ones from fromNbt; no data-fix type is
     * given.
     */
    public static final class_18.class_8645<ConjuredStructureManager> TYPE =
            new class_18.class_8645<>(ConjuredStructureManager::new,
                    ConjuredStructureManager::fromNbt, null);

    public static ConjuredStructureManager get(class_3218 world) {
        // Loads or creates this world's single manager.
        return world.method_17983().method_17924(TYPE, ID);
    }

    public Structure newStructure(class_3218 world, @Nullable UUID owner,
                                  @Nullable class_2960 manipulation, int lifetimeTicks) {
        // Expiry is at least one tick ahead, even for zero or negative lifetimes.
        return new Structure(owner, manipulation, world.method_8510() + Math.max(1, lifetimeTicks));
    }

    /**
     * Places a conjured block and records exactly what was displaced, so decay can
     * restore the world. Refuses when too many blocks are tracked, when the position
     * is outside the height limit, or when the block is already in that state.
     */
    public boolean place(class_3218 world, Structure structure, class_2338 pos, class_2680 state) {
        // Counts the structure's own uncommitted placements too. With 19,990 tracked and 10
        // pending, the next place is refused.
        if (trackedBlocks + structure.placements.size() >= MAX_TRACKED_BLOCKS) {
            return false;
        }
        if (world.method_31606(pos)) {
            return false;
        }
        class_2680 previous = world.method_8320(pos);
        // Skipping a state that is already there keeps placements that would restore nothing out
        // of the list.
        if (previous.equals(state)) {
            return false;
        }
        // A placement is recorded only when the world accepted the change.
        if (!world.method_8501(pos, state)) {
            return false;
        }
        // The position is copied to an immutable one, since callers may pass a mutable cursor.
        structure.placements.add(new Placement(pos.method_10062(), state, previous));
        return true;
    }

    /**
     * Must follow the place calls: blocks placed into a structure that is never committed are
     * neither counted nor decayed. Empty structures are dropped.
     */
    public void commit(class_3218 world, Structure structure) {
        if (structure.isEmpty()) {
            return;
        }
        structures.add(structure);
        trackedBlocks += structure.blockCount();
        // Marks the data dirty so the new structure gets saved.
        method_80();
    }

    /** Expires everything {@code owner} conjured, immediately. */
    public void dismissAllOwnedBy(class_3218 world, UUID owner) {
        long now = world.method_8510();
        for (Structure structure : structures) {
            if (owner.equals(structure.owner)) {
                structure.expiresAt = now; // the tick pass dismantles it promptly
            }
        }
        method_80();
    }

    /** Whether a conjured block here belongs to {@code entity}. */
    public boolean isOwnedBy(class_2338 pos, UUID entity) {
        // Linear scan over the owned structures and their placements.
        for (Structure structure : structures) {
            if (!entity.equals(structure.owner)) {
                continue;
            }
            for (Placement placement : structure.placements) {
                if (placement.pos().equals(pos)) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- Decay --------------------------------------------------------------

    private void tick(class_3218 world) {
        if (structures.isEmpty()) {
            return;
        }
        long now = world.method_8510();
        // Negative config values are clamped, the warning to 0 and the rate to at least one block
        // per tick. A warning of 0 means no warnings fire, because the warning branch only runs
        // before expiry.
        int warning = Math.max(0, MoManaConfig.get().conjuration.structureDecayWarningTicks);
        int crumbleRate = Math.max(1, MoManaConfig.get().conjuration.structureCrumbleBlocksPerTick);

        boolean changed = false;
        Iterator<Structure> iterator = structures.iterator();
        while (iterator.hasNext()) {
            Structure structure = iterator.next();
            // Expired structures crumble every tick until empty. They then leave the list through
            // the iterator, so the loop stays valid.
            if (now >= structure.expiresAt) {
                crumble(world, structure, crumbleRate);
                changed = true;
                if (structure.isEmpty()) {
                    iterator.remove();
                }
            } else if (structure.expiresAt - now <= warning && now % 8L == 0L) {
                warn(world, structure);
            }
        }
        // Saves only when some structure crumbled, since warnings change no state.
        if (changed) {
            method_80();
        }
    }

    private void crumble(class_3218 world, Structure structure, int maxBlocks) {
        for (int i = 0; i < maxBlocks && !structure.placements.isEmpty(); i++) {
            // Removing from the end undoes placements newest first, so a position placed twice
            // gets its original state back last.
            Placement placement = structure.placements.remove(structure.placements.size() - 1);
            // Counted down whether or not the block is restored.
            trackedBlocks--;

            // Only restore blocks that nothing else changed since they were placed.
            if (world.method_8320(placement.pos()).equals(placement.placed())) {
                world.method_8501(placement.pos(), placement.previous());
                // Sends a world event carrying the placed state's raw id at the restored position.
                world.method_20290(2001, placement.pos(), class_2248.method_9507(placement.placed()));
            }
        }
    }

    private void warn(class_3218 world, Structure structure) {
        ManaManipulation manipulation = structure.manipulation == null
                ? null : ManaManipulationRegistry.get(structure.manipulation);
        // Structures without a known manipulation give off no warning particles.
        if (manipulation == null || structure.placements.isEmpty()) {
            return;
        }
        // Up to four random placements, possibly repeated, each emit one trail particle just above
        // the block.
        int samples = Math.min(4, structure.placements.size());
        for (int i = 0; i < samples; i++) {
            Placement placement = structure.placements.get(world.field_9229.method_43048(structure.placements.size()));
            var pos = placement.pos();
            world.method_14199(manipulation.trailParticle(),
                    pos.method_10263() + 0.5, pos.method_10264() + 1.05, pos.method_10260() + 0.5,
                    1, 0.3, 0.05, 0.3, 0.005);
        }
    }

    // --- Persistence ----------------------------------------------------------

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        // Each structure is saved with its optional owner and manipulation, its expiry tick and
        // its placements in list order. Keeping that order preserves crumble's newest-first order
        // across reloads.
        class_2499 list = new class_2499();
        for (Structure structure : structures) {
            class_2487 compound = new class_2487();
            if (structure.owner != null) {
                compound.method_25927("Owner", structure.owner);
            }
            if (structure.manipulation != null) {
                compound.method_10582("Manipulation", structure.manipulation.toString());
            }
            compound.method_10544("ExpiresAt", structure.expiresAt);

            class_2499 blocks = new class_2499();
            for (Placement placement : structure.placements) {
                class_2487 entry = new class_2487();
                // The position is stored as a packed long and both block states as NBT.
                entry.method_10544("Pos", placement.pos().method_10063());
                entry.method_10566("Placed", class_2512.method_10686(placement.placed()));
                entry.method_10566("Previous", class_2512.method_10686(placement.previous()));
                blocks.add(entry);
            }
            compound.method_10566("Blocks", blocks);
            list.add(compound);
        }
        nbt.method_10566("Structures", list);
        return nbt;
    }

    private static ConjuredStructureManager fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        ConjuredStructureManager manager = new ConjuredStructureManager();
        var blockLookup = class_7923.field_41175.method_46771();

        // Reads only compound entries; a missing list reads as empty.
        class_2499 list = nbt.method_10554("Structures", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 compound = list.method_10602(i);
            Structure structure = new Structure(
                    compound.method_25928("Owner") ? compound.method_25926("Owner") : null,
                    class_2960.method_12829(compound.method_10558("Manipulation")),
                    compound.method_10537("ExpiresAt"));

            class_2499 blocks = compound.method_10554("Blocks", 10);
            for (int j = 0; j < blocks.size(); j++) {
                class_2487 entry = blocks.method_10602(j);
                structure.placements.add(new Placement(
                        class_2338.method_10092(entry.method_10537("Pos")),
                        class_2512.method_10681(blockLookup, entry.method_10562("Placed")),
                        class_2512.method_10681(blockLookup, entry.method_10562("Previous"))));
            }
            // Empty structures are not restored, and trackedBlocks is rebuilt from the placements
            // of those that are.
            if (!structure.isEmpty()) {
                manager.structures.add(structure);
                manager.trackedBlocks += structure.blockCount();
            }
        }
        return manager;
    }

    public static void registerTickHook() {
        // Runs after each server level ticks, using that level's own manager.
        TickEvent.SERVER_LEVEL_POST.register(level -> get(level).tick(level));
    }

    // --- Values ----------------------------------------------------------------

    private record Placement(class_2338 pos, class_2680 placed, class_2680 previous) {
    }

    /** One conjured structure, tracked and decayed together. */
    public static final class Structure {
        /**
         * Null for ownerless structures, which never match dismissAllOwnedBy or isOwnedBy.
         */
        @Nullable
        private final UUID owner;
        @Nullable
        private final class_2960 manipulation;
        /**
         * Kept in placement order; crumble removes from the end.
         */
        private final List<Placement> placements = new ArrayList<>();
        /**
         * Not final, so dismissAllOwnedBy can expire a structure early.
         */
        private long expiresAt;

        private Structure(@Nullable UUID owner, @Nullable class_2960 manipulation, long expiresAt) {
            this.owner = owner;
            this.manipulation = manipulation;
            this.expiresAt = expiresAt;
        }

        public int blockCount() {
            return placements.size();
        }

        public boolean isEmpty() {
            return placements.isEmpty();
        }

        @Nullable
        public UUID owner() {
            return owner;
        }
    }
}
